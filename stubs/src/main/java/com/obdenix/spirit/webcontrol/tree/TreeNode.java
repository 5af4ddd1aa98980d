/*
 * Stand-in for the web framework's tree node (not served by any registry).
 */
package com.obdenix.spirit.webcontrol.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

	private final String id;
	private final String text;
	private final String href;
	private boolean open;
	private boolean genChildren;
	private final List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(String id, String text) {
		this(id, text, null);
	}

	public TreeNode(String id, String text, String href) {
		this.id = id;
		this.text = text;
		this.href = href;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getHref() {
		return href;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	/** True when the node's children are to be asked for with genChildren. */
	public boolean isGenChildren() {
		return genChildren;
	}

	public void setGenChildren(boolean genChildren) {
		this.genChildren = genChildren;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void addChildren(TreeNode child) {
		children.add(child);
	}
}
