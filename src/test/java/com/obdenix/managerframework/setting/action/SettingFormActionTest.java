/*
 * Drives the settings form action with plain maps and a mock request. It covers folder checks and
 * creation, loading of message send-mode classes, and a save followed by a read-back through
 * getinfo. setUp empties SIRM_SETTING and reloads the organisation fixture before each test, so
 * values saved by one test do not reach the next.
 */
package com.obdenix.managerframework.setting.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.managerframework.org.service.OrgFixture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

public class SettingFormActionTest {

	/**
	 * JUnit gives each test a fresh temporary root and deletes it afterwards, so the folders made
	 * here do not outlive the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SettingFormAction action = new SettingFormAction();

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() {
		new MetaDBTemplate().execute("delete from SIRM_SETTING", Collections.emptyMap());
		OrgFixture.create();
	}

	/**
	 * Encrypts a value the way a client would before sending it. It reads the PEM public key from
	 * the test classpath, strips the BEGIN and END lines and all whitespace to leave the Base64
	 * body of the X.509 key, encrypts the UTF-8 bytes with RSA and PKCS#1 v1.5 padding, and
	 * returns the ciphertext as Base64.
	 */
	private static String rsa(String value) throws Exception {
		String _pem = new String(SettingFormActionTest.class.getClassLoader().getResourceAsStream("rsa_public_key.pem")
				.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
		Cipher _cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		_cipher.init(Cipher.ENCRYPT_MODE,
				KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(_pem))));
		return Base64.getEncoder().encodeToString(_cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void checksAndMakesFolders() {
		// a/b under the temporary root does not exist yet, so the first check gives no, and the
		// make call must create both a and b for its expected true.
		String _dir = new File(folder.getRoot(), "a/b").getPath();
		// A blank path is expected to give the string "null", which differs from "no" for a path
		// that is merely missing.
		assertEquals("null", action.checkAttach_StoreHome(Collections.singletonMap("ATTACH_STOREHOME", " "), request));
		assertEquals("no", action.checkAttach_StoreHome(Collections.singletonMap("ATTACH_STOREHOME", _dir), request));
		assertEquals("true", action.makeAttach_StoreHome(Collections.singletonMap("ATTACH_STOREHOME", _dir), request));
		assertEquals("yes", action.checkAttach_StoreHome(Collections.singletonMap("ATTACH_STOREHOME", _dir), request));
		// _dir + "t" is the sibling folder a/bt, so it still starts missing after a/b has been
		// made.
		assertEquals("no", action.checkTempdir(Collections.singletonMap("TEMPDIR", _dir + "t"), request));
		assertEquals("true", action.makeTempdir(Collections.singletonMap("TEMPDIR", _dir + "t"), request));
		assertEquals("yes", action.checkTempdir(Collections.singletonMap("TEMPDIR", _dir + "t"), request));
	}

	@Test
	public void checkModesLoadTheClass() {
		// Each send-mode check is expected to report whether the named class can be loaded: JDK
		// classes give success, and an unknown name gives error.
		assertEquals("success", action.checkmode1(Collections.singletonMap("MSG_SENDMODE_1", "java.util.ArrayList"), request));
		assertEquals("error", action.checkmode2(Collections.singletonMap("MSG_SENDMODE_2", "no.Such"), request));
		assertEquals("success", action.checkmode4(Collections.singletonMap("MSG_SENDMODE_4", "java.lang.Object"), request));
	}

	@Test
	public void updatesettingSavesAndGetinfoGivesBack() throws Exception {
		Map<String, String> _form = new HashMap<String, String>();
		// show_ourAttend is expected to come back from getinfo under the key ADMINUSER, and the
		// password goes in RSA-encrypted but comes back as plain text.
		_form.put("show_ourAttend", "E1:张三:8");
		_form.put("MAIL_SMTPPWD", rsa("口令"));
		// With SMS_SUPPORTFLAG 0 the SMS send mode is expected to be missing from getinfo, and
		// with 1 it shows. RPC_WINDOWSFLAG 1 stores the web service address, while the second save
		// with flag 0 leaves the stored address unchanged.
		_form.put("SMS_SUPPORTFLAG", "0");
		_form.put("MSG_SENDMODE_2", "x.Sms");
		_form.put("RPC_WINDOWSFLAG", "1");
		_form.put("RPC_WEBSERVICE", "http://rpc");
		_form.put("SIRM_TITLE", "管理系统");
		assertEquals("success", action.updatesetting(_form, request));
		Map<String, String> _info = action.getinfo(new HashMap<String, String>(), request);
		assertEquals("E1:张三:8", _info.get("ADMINUSER"));
		assertEquals("口令", _info.get("MAIL_SMTPPWD"));
		assertEquals("http://rpc", _info.get("RPC_WEBSERVICE"));
		assertFalse(_info.containsKey("MSG_SENDMODE_2"));
		assertEquals("管理系统", _info.get("SIRM_TITLE"));

		_form.put("SMS_SUPPORTFLAG", "1");
		_form.put("RPC_WINDOWSFLAG", "0");
		_form.put("RPC_WEBSERVICE", "http://other");
		_form.put("SIRM_TITLE", "新系统");
		action.updatesetting(_form, request);
		_info = action.getinfo(new HashMap<String, String>(), request);
		assertEquals("x.Sms", _info.get("MSG_SENDMODE_2"));
		assertEquals("http://rpc", _info.get("RPC_WEBSERVICE"));
		assertEquals("新系统", _info.get("SIRM_TITLE"));
		// Saving SIRM_TITLE a second time is expected to update its row rather than add one, so
		// exactly one row remains.
		assertEquals(1, new MetaDBTemplate().createSqlQuery("select * from SIRM_SETTING where NAME='SIRM_TITLE'").getResultCount());
		// KICKMODE was never in the form, so getinfo is expected to have no value for it.
		assertNull(_info.get("KICKMODE"));
	}
}
