/*
 * Decrypts Base64 RSA PKCS#1 text with the private key stored as a classpath PEM resource.
 */
package com.obdenix.managerframework.setting.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA解密：页面用公钥 rsa_public_key.pem 加密（RSA/ECB/PKCS1Padding，Base64），这里用私钥 rsa_private_key.pem 解密.
 *
 */
public class RsaUtil {

	public static String decrypt(String value) {
		if (value == null) {
			return null;
		}
		// The key is read on every call; nothing is cached between calls.
		try (InputStream _in = RsaUtil.class.getClassLoader().getResourceAsStream("rsa_private_key.pem")) {
			// Removing the PEM header, footer and all whitespace leaves the Base64 body, which
			// must hold a PKCS#8 key as PKCS8EncodedKeySpec requires.
			String _pem = new String(_in.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
			Cipher _cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			_cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(_pem))));
			return new String(_cipher.doFinal(Base64.getDecoder().decode(value.trim())), StandardCharsets.UTF_8);
		} catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
			throw new IllegalArgumentException("RSA解密失败", e);
		}
	}
}
