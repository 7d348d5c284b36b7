/*
 * Wraps one blocking POST with a JSON body and returns a two-string status array instead of
 * throwing on request failures.
 */
package com.tordalia.oxygen.net;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;

/**
 * Synchronous JSON POST. Call it off the main thread.
 */
public class DnaHttpsClients {

	/**
	 * Returns {"0", reply body} when the server answers 200, else {HTTP code or "-1", reason}.
	 */
	public static String[] postResponse(String url, String body) {
		try {
			// Allows 15 s to connect and 30 s to wait for data; a null body is sent as an empty
			// one.
			HttpRequest request = HttpRequest.post(url).connectTimeout(15000).readTimeout(30000)
					.contentType(HttpRequest.CONTENT_TYPE_JSON, HttpRequest.CHARSET_UTF8).send(body == null ? "" : body);
			if (request.ok()) {
				return new String[] { "0", request.body(HttpRequest.CHARSET_UTF8) };
			}
			return new String[] { String.valueOf(request.code()), String.valueOf(request.message()) };
		} catch (HttpRequestException e) {
			// Connection and I/O failures arrive as HttpRequestException and map to code "-1".
			return new String[] { "-1", String.valueOf(e.getMessage()) };
		}
	}
}
