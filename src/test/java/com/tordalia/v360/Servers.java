package com.tordalia.v360;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Test support: starts the replacements of stubs/ once per test JVM (the chat server, prosody, on
 * 127.0.0.1:5222 and the backend on 127.0.0.1:18080 or -Dbackend.port, where the pom's settings point the app), and
 * waits for answers while running the main looper.
 */
public final class Servers {
	private static Backend backend;

	public static synchronized Backend start() throws Exception {
		if (!listening(5222)) {
			new File("/tmp/v360-prosody").mkdirs();
			new ProcessBuilder("prosody", "--config", new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath())
					.redirectErrorStream(true).redirectOutput(new File("/tmp/v360-prosody/prosody.log")).start();
			for (int i = 0; i < 100 && !listening(5222); i++) {
				Thread.sleep(100);
			}
		}
		if (backend == null) {
			backend = Backend.start(Integer.getInteger("backend.port", 18080), Files.createTempDirectory("backend").toFile());
		}
		return backend;
	}

	static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** A phone number no earlier run has used. */
	public static String newPhone() {
		return "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
	}
}
