/*
 * Test helpers shared by every test in the JVM. start launches prosody only if nothing answers on
 * port 5222 and starts the Backend only once, keeping it in a static field that receiveSms later
 * reads. await, nextStarted and open all drive the main looper so posted callbacks and results
 * run. receiveSms builds an SMS-DELIVER PDU from the backend's last SMS for a phone and broadcasts
 * it as Android would. newPhone derives a mobile number from the clock.
 */
package com.tordalia.v360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * Test support: starts the replacements of stubs/ once per test JVM (the chat server, prosody, on
 * 127.0.0.1:5222 and the backend on 127.0.0.1:18080 or -Dbackend.port, where the pom's settings point the app; its store
 * in -Dbackend.dir or a new temporary folder), and
 * waits for answers while running the main looper.
 */
public final class Servers {
	/**
	 * Set once by start and read by receiveSms, so start must run before any SMS is delivered.
	 */
	private static Backend backend;

	/**
	 * Synchronized so that concurrent callers neither launch two prosody processes nor start two
	 * backends.
	 */
	public static synchronized Backend start() throws Exception {
		if (!listening(5222)) {
			new File("/tmp/v360-prosody").mkdirs();
			new ProcessBuilder("prosody", "--config", new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath())
					.redirectErrorStream(true).redirectOutput(new File("/tmp/v360-prosody/prosody.log")).start();
			// Waits up to 100 checks of 100 ms, about 10 seconds, for prosody to accept
			// connections; it does not fail if it never does.
			for (int i = 0; i < 100 && !listening(5222); i++) {
				Thread.sleep(100);
			}
		}
		if (backend == null) {
			String dir = System.getProperty("backend.dir");
			// The port comes from -Dbackend.port, defaulting to 18080; without -Dbackend.dir each
			// JVM gets a new empty store.
			backend = Backend.start(Integer.getInteger("backend.port", 18080), dir != null ? new File(dir) : Files.createTempDirectory("backend").toFile());
		}
		return backend;
	}

	static boolean listening(int port) {
		// A successful connect counts as listening; the socket is closed at once by
		// try-with-resources.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is checked only after a failed check, so a condition that holds at once
		// returns without idling.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round runs the main-thread messages already posted, then sleeps 50 ms so
			// background threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** The next screen that the app starts (from any of its screens), once the servers have answered. */
	public static Intent nextStarted(Activity activity) throws Exception {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent from the queue, so the same screen is not
		// returned twice.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the screen that an intent of the app names, as Android would start it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The activity class is loaded by the name in the intent's component, so the intent must
		// name an explicit component.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Hands the last SMS that the backend's gateway (sender 02000000000) sent to the phone to the app, as Android
	 * delivers an incoming SMS: an SMS_RECEIVED broadcast with the message as a PDU (SMS-DELIVER, UCS-2 text).
	 */
	public static void receiveSms(Context context, String phone) {
		String from = "02000000000F";
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		// The address length field is the digit count of the sender number, 11, not counting the
		// padding F.
		pdu.write(11);
		pdu.write(0x81);
		// Writes the address as swapped nibble pairs: for "02" the byte is 0x20, and the trailing
		// F pads the odd digit count.
		for (int i = 0; i < from.length(); i += 2) {
			pdu.write(Character.digit(from.charAt(i + 1), 16) << 4 | Character.digit(from.charAt(i), 16));
		}
		byte[] head = { 0, 0x08, 0x52, 0x21, 0x51, 0x18, 0, 0, 0x23 };
		// UCS-2 text is two bytes per character, so a 10-character SMS gives 20 bytes.
		byte[] text = backend.lastSms(phone).getBytes(StandardCharsets.UTF_16BE);
		pdu.write(head, 0, head.length);
		// The length is written as one byte; write keeps only the low 8 bits, so the text must
		// stay under 256 bytes.
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The pdus extra is an array of byte arrays, one per message part; here there is one part.
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		sms.putExtra("format", "3gpp");
		context.sendBroadcast(sms);
		// Idles the main looper so the receiver has handled the broadcast before the caller checks
		// any fields.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A phone number no earlier run has used. */
	public static String newPhone() {
		// The remainder plus 100000000 is a 9-digit number starting with 1; dropping that 1 keeps
		// 8 zero-padded digits, so 4567 gives 13900004567.
		return "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
	}
}
