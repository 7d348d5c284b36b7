/*
 * Parses the string that PackagePostData.signin returns and checks each field the server reads:
 * the command, version 1, the credentials, the push id, the first-open flag and the product name
 * from AppConfig.
 */
package com.tordalia.v360.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tordalia.v360.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackagePostDataTest {

	@Test
	public void signinSendsTheFieldsTheServerChecks() throws Exception {
		JSONObject body = new JSONObject(PackagePostData.signin("13900000001", "secret1", "push-7", "1"));
		assertEquals("signin", body.getString("cmd"));
		assertEquals(1, body.getInt("ver"));
		assertEquals("13900000001", body.getString("userName"));
		assertEquals("secret1", body.getString("password"));
		assertEquals("push-7", body.getString("pushId"));
		assertEquals("1", body.getString("firstOpen"));
		assertEquals(AppConfig.productName, body.getString("appName"));
		// callFrom appears only with the five-argument overload, which passes it through
		// unchanged.
		assertFalse(body.has("callFrom"));
		assertEquals("bind", new JSONObject(PackagePostData.signin("1", "2", "3", "4", "bind")).getString("callFrom"));
	}
}
