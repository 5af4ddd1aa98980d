/*
 * Declares one tree's node operations: lookups, the delete check and delete take a string id plus
 * a type string, while saveNode and checkMoveNode work on Node objects.
 */
package com.obdenix.managerframework.base.action;

import com.obdenix.managerframework.menu.common.entity.Node;

import java.util.List;

/**
 * 树状结构的节点操作，由TreeMenuAction按类名调用.
 *
 */
public interface INodeAction {

	List<Node> findChildrenByParentId(String parentid, String type);

	Node findParentByNodeId(String nodeid, String type);

	void deleteNode(String nodeid, String type);

	boolean checkDeleteNode(String nodeid, String type);

	/**
	 * 保存节点，返回错误信息，成功时为空
	 */
	String saveNode(Node node);

	boolean checkMoveNode(Node node, Node target, String moveType);
}
