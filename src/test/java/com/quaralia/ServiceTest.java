/*
 * Robolectric tests run against a stub mobile service that is started fresh for each test and
 * stopped after it. They check that MOACommonAction builds request URLs from the stored area
 * address, and that MOADownLoadAction's background download writes a file and keeps an existing
 * one unless told to download it again.
 */
package com.quaralia;

import static com.quaralia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.*;
import com.quaralia.stubs.MobileServiceStub;
import com.quaralia.wssb.constant.MSBConfigKeys;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	MobileServiceStub stub;

	@Before
	public void up() throws Exception {
		stub = startStub();
	}

	@After
	public void down() {
		stub.stop();
	}

	/**
	 * Any read failure, including a file not yet written, gives an empty string, so polling simply
	 * keeps waiting.
	 */
	static String text(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Gives waitFor a condition that holds once the file's full text equals expected.
	 */
	static void waitText(final File file, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return text(file).equals(expected); }
		});
	}

	@Test // the area's address wins over the interface address
	public void areaAddress() {
		// Before any area address is stored, the URL is the stub's base URL plus the method name.
		assertEquals(stub.baseUrl() + "/m", MOACommonAction.getMobileOARequestUrl("m"));
		FrmDBService.setConfigValue(MSBConfigKeys.AreaUrl, "http://h/area/wj");
		assertEquals("http://h/area/wj/m", MOACommonAction.getMobileOARequestUrl("m"));
	}

	@Test // background download saved; kept unless reDownloaded
	public void download() throws Exception {
		File file = new File(AppUtil.getStoragePath(), "guide.txt");
		String source = text(new File("stubs/files/guide.txt")), url = stub.host() + "/files/guide.txt";
		MOADownLoadAction downloads = new MOADownLoadAction(RuntimeEnvironment.getApplication());
		downloads.downloadInBackground(url, "guide.txt", "text/plain", false);
		waitText(file, source);
		Files.write(file.toPath(), "x".getBytes());
		downloads.downloadInBackground(url, "guide.txt", "text/plain", false);
		// The test waits briefly and drains the main looper, so any pending work has run before it
		// checks that the file is still "x".
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("x", text(file));
		downloads.downloadInBackground(url, "guide.txt", "text/plain", true);
		waitText(file, source);
		// None of the downloads may have launched an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
