/*
 * Stand-in for the web framework's autocomplete contract (not served by any registry).
 */
package com.obdenix.spirit.webcontrol.autocomplete;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IAutoCompleteAware {

	List<AutoCompleteData> match(String prefix, Map<String, String> params, Map reqMap, HttpServletRequest request)
			throws Exception;
}
