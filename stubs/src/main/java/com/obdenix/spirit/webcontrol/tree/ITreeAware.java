/*
 * Stand-in for the web framework's tree control contract (not served by any registry):
 * the control asks for the tree, then for the children of nodes that ask for them.
 */
package com.obdenix.spirit.webcontrol.tree;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface ITreeAware {

	void genTree(TreeNode treeNode, Map<String, String> params, HttpServletRequest request) throws Exception;

	void genChildren(TreeNode treeNode, Map<String, String> params, HttpServletRequest request) throws Exception;

	default String queryTree(Map<String, String> params, HttpServletRequest request) throws Exception {
		return "";
	}
}
