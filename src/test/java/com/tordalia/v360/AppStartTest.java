package com.tordalia.v360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordalia.v360.activity.SplashActivitys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndLauncherShowsSplash() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertNotNull(MyApplication.baseUrl);
		SplashActivitys splash = Robolectric.buildActivity(SplashActivitys.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(splash.findViewById(android.R.id.content));
		assertEquals(MyApplication.getInstance(), splash.getApplication());
	}
}
