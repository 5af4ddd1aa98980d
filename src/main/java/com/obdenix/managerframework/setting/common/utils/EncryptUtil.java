/*
 * Decrypts a Base64 DES value with a key given as text, falling back to the input.
 */
package com.obdenix.managerframework.setting.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密工具.
 *
 */
public class EncryptUtil {

	/**
	 * DES解密（DES/ECB/PKCS5Padding，密文为Base64）；不是这样的密文时原样返回（设置也可明文保存）
	 */
	public static String decryptDES(String value, String key) {
		// Any failure returns value unchanged, so callers cannot tell a plain value from one that
		// did not decrypt. Failures include text that is not Base64, a wrong key, bad padding, or
		// a key shorter than the eight bytes DES takes.
		try {
			Cipher _cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			_cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return new String(_cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return value;
		}
	}
}
