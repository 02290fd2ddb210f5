/*
 * Starts the stub service from the stubs/data.json fixture, stores its base URL under the app's
 * interface-address key, and polls a condition while draining the main looper. Tests must call
 * startStub before building an activity so that its first requests reach the stub.
 */
package com.quaralia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.stubs.MobileServiceStub;

import java.io.File;
import java.util.concurrent.Callable;

/** Starts the service stand-in for a test and waits for work handed to the main thread. */
public class TestSupport {

	public static MobileServiceStub startStub() throws Exception {
		MobileServiceStub stub = new MobileServiceStub(new File("stubs/data.json"));
		stub.start(0);
		FrmDBService.setConfigValue(MOACommonAction.InterfaceAddressKey, stub.baseUrl());
		return stub;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the queued main-thread tasks before each check, so results posted by background
			// work become visible to the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
