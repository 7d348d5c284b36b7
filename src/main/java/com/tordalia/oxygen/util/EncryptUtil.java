package com.tordalia.oxygen.util;

/**
 * PasswordEncoder under the name the register screen uses.
 */
public class EncryptUtil extends PasswordEncoder {

	public static String encrypt(String password) {
		return encode(password);
	}
}
