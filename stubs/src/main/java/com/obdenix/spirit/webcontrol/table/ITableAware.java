/*
 * Stand-in for the web framework's table control contract (not served by any registry):
 * the control asks for the rows and for their default order.
 */
package com.obdenix.spirit.webcontrol.table;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface ITableAware {

	Object getResult(Map<String, String> params, HttpServletRequest request) throws Exception;

	String setDefaultOrderBy(Map<String, String> params, HttpServletRequest request) throws Exception;
}
