/*
 * Stand-in for the web framework's table check-box plugin (not served by any registry):
 * called with the ticked rows.
 */
package com.obdenix.spirit.webcontrol.table;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface ICheckBoxPluginAware {

	Object callCheckBoxPlugin(List<Map> rows, Map params, HttpServletRequest request) throws Exception;
}
