/*
 * Runs DictionaryListTag on a mock page: with no key it lists catalogs, and with a key it lists
 * that catalog's items minus filtered values. Each call stores its result under the page attribute
 * named by var, which run reads back.
 */
package com.obdenix.managerframework.dict.tag;

import static org.junit.Assert.assertEquals;

import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.dict.common.context.DictionaryContextTest;
import com.obdenix.managerframework.dict.common.entity.IDictionaryCatalog;
import com.obdenix.managerframework.dict.common.entity.IDictionaryItem;
import com.obdenix.managerframework.dict.common.enums.DictionaryModifyFlag;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class DictionaryListTagTest {

	private final MockPageContext pageContext = new MockPageContext();

	@Before
	public void setUp() {
		new MetaDBTemplate().execute("delete from DICTIONARY", Collections.emptyMap());
		// Catalog 5 holds items a, b and c; catalog 6 is read-only and has no items.
		DictionaryContextTest.saveItem(5, "#", "x", DictionaryModifyFlag.CAN_MODIFY);
		DictionaryContextTest.saveItem(5, "a", "x", DictionaryModifyFlag.CAN_MODIFY);
		DictionaryContextTest.saveItem(5, "b", "x", DictionaryModifyFlag.CAN_MODIFY);
		DictionaryContextTest.saveItem(5, "c", "x", DictionaryModifyFlag.CAN_MODIFY);
		DictionaryContextTest.saveItem(6, "#", "x", DictionaryModifyFlag.READ_ONLY);
	}

	/**
	 * key may be null, plain text or an expression, and filterValue is comma-separated values to
	 * leave out.
	 */
	private List run(String key, String filterValue) throws Exception {
		DictionaryListTag _tag = new DictionaryListTag();
		_tag.setPageContext(pageContext);
		_tag.setVar("list");
		_tag.setKey(key);
		_tag.setFilterValue(filterValue);
		_tag.doEndTag();
		return (List) pageContext.getAttribute("list");
	}

	@Test
	public void listsCatalogsLeavingOutReadOnly() throws Exception {
		List<IDictionaryCatalog> _list = run(null, null);
		// Read-only catalog 6 is left out, so only catalog 5 is listed.
		assertEquals(1, _list.size());
		assertEquals(Integer.valueOf(5), _list.get(0).getKey());
	}

	@Test
	public void listsItemsOfAnExpressionKeyLessFilteredValues() throws Exception {
		// The expression ${k} resolves from the page attribute, giving catalog 5 and its three
		// items.
		pageContext.setAttribute("k", 5);
		assertEquals(3, run("${k}", null).size());
		List<IDictionaryItem> _list = run("5", "a,c");
		// Filtering out a and c leaves b alone.
		assertEquals(1, _list.size());
		assertEquals("b", _list.get(0).getValue());
	}
}
