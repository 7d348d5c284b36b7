/*
 * Each test drives the backend only through JSON POSTs shaped like the app's. It reads generated
 * codes and SMS texts back from the backend object. Each test takes its phone numbers from
 * Servers.newPhone.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.github.kevinsawicki.http.HttpRequest;
import com.tordalia.v360.Servers;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The replacement backend's account rules: check codes, passwords, tokens and the update offer of init. */
public class AccountCmdsTest {
	/** A backend of its own (plain JUnit: the app's tests run theirs in Robolectric's class loader). */
	private static Backend b;

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the whole class with a new temporary directory, and stopped after the
		// last test.
		b = Backend.start(0, Files.createTempDirectory("backend").toFile());
	}

	@AfterClass
	public static void stop() {
		b.stop();
	}

	/** Posts a request body (key, value pairs) as the app does and returns the reply. */
	private static JsonObject call(Object... pairs) {
		JsonObject req = Backend.put(new JsonObject(), pairs);
		// The reply body is parsed as a single JSON object; a reply that isn't JSON makes the test
		// throw.
		return JsonParser.parseString(HttpRequest.post(b.base + "/v360/iovsaas").send(req.toString()).body()).getAsJsonObject();
	}

	private static String note(JsonObject reply) {
		// A result of 0 reads as "ok" so each assertion compares one string; any other result
		// returns the reply's note.
		return reply.get("result").getAsInt() == 0 ? "ok" : reply.get("note").getAsString();
	}

	@Test
	public void codesAreCheckedByPhonePurposeAndTime() throws Exception {
		String phone = Servers.newPhone();
		// Type 1 is the reset-password code, which an unregistered phone is refused; type 0, for
		// registering, is refused for the malformed seven-digit number.
		assertEquals("该手机号尚未注册", note(call("cmd", "getVerCode", "mobile", phone, "type", 1)));
		assertEquals("请输入正确的手机号码", note(call("cmd", "getVerCode", "mobile", "1390000", "type", 0)));
		assertEquals("ok", note(call("cmd", "getVerCode", "mobile", phone, "type", 0)));
		String code = b.verCode(phone);
		assertEquals("【ESOP】您的验证码是" + code + "，5分钟内有效。", b.lastSms(phone));
		// A wrong code that is certain to differ from the real one: 000000, unless that is the
		// real code.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("验证码错误", note(call("cmd", "register", "mobile", phone, "verCode", wrong, "password", "secret1")));
		// The right code is sent here, so only the empty password can cause the failure.
		assertEquals("密码至少6位", note(call("cmd", "register", "mobile", phone, "verCode", code, "password", "")));
		synchronized (b) {
			// The test treats slot 2 of the stored code entry as its expiry time in ms; setting it
			// 1 ms in the past makes the next register see an expired code without waiting.
			b.store.codes.get(phone)[2] = String.valueOf(System.currentTimeMillis() - 1);
		}
		assertEquals("验证码已过期，请重新获取", note(call("cmd", "register", "mobile", phone, "verCode", code, "password", "secret1")));
		// A fresh getVerCode replaces the expired entry, and its new code then registers.
		call("cmd", "getVerCode", "mobile", phone, "type", 0);
		assertEquals("ok", note(call("cmd", "register", "mobile", phone, "verCode", b.verCode(phone), "password", "secret1")));
		// Once the phone is registered, a type 0 request for it is refused.
		assertEquals("该手机号已注册", note(call("cmd", "getVerCode", "mobile", phone, "type", 0)));
	}

	@Test
	public void signinIssuesATokenThatLaterCallsCheck() throws Exception {
		String phone = Servers.newPhone();
		call("cmd", "getVerCode", "mobile", phone, "type", 0);
		call("cmd", "register", "mobile", phone, "verCode", b.verCode(phone), "password", "secret1");
		// An unknown user is refused before any password check.
		assertEquals("用户不存在，请先注册", note(call("cmd", "signin", "userName", Servers.newPhone(), "password", "secret1")));
		assertEquals("密码错误", note(call("cmd", "signin", "userName", phone, "password", "secret2")));
		JsonObject signin = call("cmd", "signin", "userName", phone, "password", "secret1");
		String token = signin.get("token").getAsString();
		assertFalse(token.isEmpty() || signin.get("userId").getAsString().isEmpty());
		// The token works only once: after signout, the same token is rejected.
		assertEquals("ok", note(call("cmd", "signout", "token", token)));
		assertEquals("登录已失效，请重新登录", note(call("cmd", "signout", "token", token)));

		token = call("cmd", "signin", "userName", phone, "password", "secret1").get("token").getAsString();
		call("cmd", "getVerCode", "mobile", phone, "type", 1);
		// Resetting the password ends the session of a token issued before the reset, and only the
		// new password signs in afterwards.
		assertEquals("ok", note(call("cmd", "resetPwd", "mobile", phone, "verCode", b.verCode(phone), "newPwd", "secret2")));
		assertEquals("登录已失效，请重新登录", note(call("cmd", "signout", "token", token)));
		assertEquals("密码错误", note(call("cmd", "signin", "userName", phone, "password", "secret1")));
		assertEquals("ok", note(call("cmd", "signin", "userName", phone, "password", "secret2")));
	}

	@Test
	public void initOffersTheUpdateFileItServes() throws Exception {
		// finally clears the offer, so later tests see no update even when an assertion fails.
		try {
			b.setUpdate("2.0.0", true, "重要更新");
			// With an offer set, init reports its version, its force flag as "1" and its
			// description to an app at 1.3.1.
			JsonObject init = call("cmd", "init", "appVersion", "1.3.1");
			assertEquals("2.0.0", init.get("version").getAsString());
			assertEquals("1", init.get("isForce").getAsString());
			assertEquals("重要更新", init.get("modifyDes").getAsString());
			byte[] file = HttpRequest.get(init.get("filePath").getAsString()).bytes();
			// fileSize is the byte count of the file actually served at filePath, followed by "B".
			assertEquals(file.length + "B", init.get("fileSize").getAsString());
			b.setUpdate(null, false, null);
			init = call("cmd", "init", "appVersion", "1.3.1");
			assertEquals("1.3.1", init.get("version").getAsString());
			// Without an offer, init echoes the app's own version and sets isForce to "0".
			assertEquals("0", init.get("isForce").getAsString());
		} finally {
			b.setUpdate(null, false, null);
		}
	}
}
