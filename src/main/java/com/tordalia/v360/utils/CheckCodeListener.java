/*
 * One-method callback; SmsHandler calls it with the digits it matched.
 */
package com.tordalia.v360.utils;

/**
 * Receives the check code read from an incoming SMS.
 */
public interface CheckCodeListener {
	void onCheckCode(String code);
}
