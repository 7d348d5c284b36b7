package com.tordalia.oxygen.util;

/**
 * The form in which the app sends and stores a password. Login and register check the returned
 * text for emptiness and for a length of at least 6 as they would the typed password, so the
 * form keeps the text as typed; the server compares it as it was registered.
 */
public class PasswordEncoder {

	public static String encode(String password) {
		return password;
	}
}
