/*
 * JSP tag that, when it closes, stores a list in page scope under the name given by var. Without
 * key, it stores the dictionary catalogs whose modify flag is not READ_ONLY. With key, it
 * evaluates key as an expression to an Integer, fetches that dictionary's items, and drops those
 * whose value is listed in filterValue. The container sets the attributes through the setters
 * before doEndTag runs.
 */
package com.obdenix.managerframework.dict.tag;

import com.obdenix.managerframework.dict.common.context.DictionaryContext;
import com.obdenix.managerframework.dict.common.entity.IDictionaryCatalog;
import com.obdenix.managerframework.dict.common.entity.IDictionaryItem;
import com.obdenix.managerframework.dict.common.enums.DictionaryModifyFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang3.StringUtils;
import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class DictionaryListTag extends BodyTagSupport {

	private String key;

	private String var;

	private String filterValue;

	@Override
	public int doEndTag() throws JspException {
		if (key == null) {
			List<IDictionaryCatalog> list = DictionaryContext.getInstance().getDictionaryCatalogs();
			List<IDictionaryCatalog> ret = new ArrayList<IDictionaryCatalog>();
			for (IDictionaryCatalog item : list) {
				if (item.getCanModify() != DictionaryModifyFlag.READ_ONLY) {
					ret.add(item);
				}
			}
			pageContext.setAttribute(var, ret);
		} else {
			// key is a JSP expression; its result is coerced to Integer before the lookup.
			Integer dictKey = (Integer) ExpressionEvaluatorManager
					.evaluate("dictKey", key, Integer.class, this, pageContext);
			// comma-separated values in filterValue are excluded from the item list
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			if (StringUtils.isNotBlank(filterValue)) {
				// Parts are not trimmed, so "a, b" excludes "a" and " b".
				String[] s = filterValue.split(",");
				for (String value : s) {
					map.put(value, true);
				}
			}
			List<IDictionaryItem> tmp = DictionaryContext.getInstance().getDictionaryItems(dictKey);
			if (map.isEmpty()) {
				// With no filter, the context's list is published directly rather than copied.
				pageContext.setAttribute(var, tmp);
			} else {
				List<IDictionaryItem> list = new ArrayList<IDictionaryItem>();
				for (int i = 0; i < tmp.size(); i++) {
					IDictionaryItem item = tmp.get(i);
					// Matching is exact string equality against the map keys.
					if (!map.containsKey(item.getValue())) {
						list.add(item);
					}
				}
				pageContext.setAttribute(var, list);
			}
		}
		return EVAL_PAGE;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVar() {
		return this.var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getFilterValue() {
		return this.filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
}
