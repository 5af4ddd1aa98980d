/*
 * Plain bean for one tree node passed between INodeAction and its callers: string ids tie it to
 * its parent, and three boolean flags control what the tree allows on it.
 */
package com.obdenix.managerframework.menu.common.entity;

/**
 * 树状结构的节点.
 *
 */
public class Node {

	private String objid;

	private String parentid;

	private String name;

	private String code;

	private int sort;

	private int level;

	private String type;

	private String icon;

	/**
	 * The three flags start true, so a new node can be renamed, removed and dragged until a setter
	 * turns them off.
	 */
	private boolean renameable = true;

	private boolean removeable = true;

	private boolean drag = true;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isRenameable() {
		return renameable;
	}

	public void setRenameAble(boolean renameable) {
		this.renameable = renameable;
	}

	public boolean isRemoveable() {
		return removeable;
	}

	public void setRemoveAble(boolean removeable) {
		this.removeable = removeable;
	}

	public boolean isDrag() {
		return drag;
	}

	public void setDrag(boolean drag) {
		this.drag = drag;
	}
}
