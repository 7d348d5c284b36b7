/*
 * Gives each test a fresh EventBus default instance by clearing the static field by reflection
 * before MyApplication.onCreate runs, so that whatever onCreate registers goes on the new bus.
 */
package com.tordalia.v360;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The app under Robolectric: one test JVM creates the Application once per test, while a device
 * creates it once per process. EventBus's default bus is static, so each test starts with a new one.
 */
public class TestApplication extends MyApplication {
	@Override
	public void onCreate() {
		try {
			Field field = EventBus.class.getDeclaredField("defaultInstance");
			field.setAccessible(true);
			// Setting the static field to null means the next getDefault call builds a new bus.
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Called after the reset so the application's own setup registers on the new bus.
		super.onCreate();
	}
}
