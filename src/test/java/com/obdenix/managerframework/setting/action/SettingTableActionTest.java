/*
 * Tests the settings table action against SIRM_SETTING. It adds clear and DES-encrypted values,
 * lists them with filters and the default order, updates a row by objid, and loads the page's
 * module list after the checkbox plugin has run. setUp empties the table and adds two rows that
 * every test starts from: COMMON/HOST_ADDRESS in clear, and MAIL/MAIL_PWD with an encrypted form.
 */
package com.obdenix.managerframework.setting.action;

import static com.obdenix.managerframework.base.TestData.params;
import static org.junit.Assert.assertEquals;

import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.base.TestData;
import com.obdenix.managerframework.base.tag.PageLoadContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class SettingTableActionTest {

	private final SettingTableAction action = new SettingTableAction();

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() throws Exception {
		TestData.clear("SIRM_SETTING");
		add(null, "COMMON", "HOST_ADDRESS", "localhost", null);
		// The MAIL row passes x as its value and the DES ciphertext as encryption, and getSetting
		// is expected to give back the decrypted text rather than x.
		add(null, "MAIL", "MAIL_PWD", "x", des("secret"));
	}

	/**
	 * Uses single DES in ECB mode with PKCS5 padding, keyed by the eight UTF-8 bytes of the
	 * literal, and returns Base64; the read-back matches only if the action decrypts with the same
	 * key and mode.
	 */
	private static String des(String value) throws Exception {
		Cipher _cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		_cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("CHANGEME".getBytes(StandardCharsets.UTF_8), "DES"));
		return Base64.getEncoder().encodeToString(_cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * encryptionflag is 1 exactly when an encrypted form is given. A null objid adds a new row,
	 * and an existing objid is expected to update that row.
	 */
	private void add(String objid, String module, String name, String value, String encryption) throws Exception {
		SettingTableAction.addsetting(params("objid", objid, "modulename", module, "valuename", name, "value", value,
				"encryptionflag", encryption == null ? "0" : "1", "encryption", encryption), request);
	}

	/**
	 * Builds the query that the action gives the page, applies the action's default order, and
	 * returns the rows. Filters go in as key/value pairs such as selectmodule or selectname, and
	 * the tests rely on the default order putting COMMON before MAIL.
	 */
	private List<Map> rows(String... keyValues) throws Exception {
		Map<String, String> _params = params(keyValues);
		IMetaDBQuery _query = (IMetaDBQuery) action.getResult(_params, request);
		_query.setOrderBy(action.setDefaultOrderBy(_params, request));
		return _query.getResult();
	}

	/**
	 * The objid read from a row is an Object, and String.valueOf turns it into the string
	 * parameter that getSetting takes.
	 */
	private String value(Object objid) throws Exception {
		return SettingTableAction.getSetting(params("objid", String.valueOf(objid)), request);
	}

	@Test
	public void addsListsAndReadsClearAndEncryptedValues() throws Exception {
		List<Map> _rows = rows();
		assertEquals("COMMON", _rows.get(0).get("module"));
		assertEquals("MAIL", _rows.get(1).get("module"));
		assertEquals("localhost", value(_rows.get(0).get("objid")));
		assertEquals("secret", value(_rows.get(1).get("objid")));
		assertEquals(1, rows("selectmodule", "MAIL").size());
		// selectname HOST is expected to match HOST_ADDRESS, so the name filter matches part of a
		// name, not the whole name only.
		assertEquals(1, rows("selectname", "HOST").size());
	}

	@Test
	public void savedAgainIsUpdatedNotDoubled() throws Exception {
		Object _objid = rows("selectmodule", "COMMON").get(0).get("objid");
		add(String.valueOf(_objid), "COMMON", "HOST_ADDRESS", "example.org", null);
		assertEquals(2, rows().size());
		assertEquals("example.org", value(_objid));
	}

	@Test
	public void loadpageListsModulesAndCheckDeletes() throws Exception {
		Object _objid = rows("selectmodule", "MAIL").get(0).get("objid");
		Map _row = new HashMap(Collections.singletonMap("objid", _objid));
		// The checkbox plugin gets the MAIL row as a one-row selection. Afterwards loadpage is
		// expected to map only COMMON to itself, which shows the MAIL row was removed.
		action.callCheckBoxPlugin(Collections.singletonList(_row), params(), request);
		MockPageContext _page = new MockPageContext();
		SettingTableAction.loadpage(new PageLoadContext(request, _page));
		assertEquals(Collections.singletonMap("COMMON", "COMMON"), _page.getAttribute("map"));
	}
}
