/*
 * Tests the two features that hand work to another app and act on its answer: scanning the board's
 * QR code to join its Wi-Fi, and speech commands for the bell output. answer presses the button,
 * checks the action of the intent started for a result, and feeds a reply back through Robolectric
 * as the other app would.
 */
package com.lorrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.speech.RecognizerIntent;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWifiManager;

import stubs.SchoolBellBoard;

/** The jobs that hand off to another app: the barcode scanner and the speech recognizer. */
@RunWith(RobolectricTestRunner.class)
public class HostAppJobsTest {
	private ScreenDriver screen;

	@Before
	public void setUp() throws Exception {
		ScreenDriver.freshApp();
		screen = new ScreenDriver();
	}

	/** Presses the button, checks the intent that went out, and sends back the other app's answer. */
	private void answer(int buttonId, String action, int resultCode, Intent data) {
		screen.click(buttonId);
		IntentForResult request = shadowOf(screen.activity).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		shadowOf(screen.activity).receiveResult(request.intent, resultCode, data);
		screen.idle();
	}

	/**
	 * A QR reply carries the decoded text and its format in the extras the scanner app returns.
	 */
	private void scan(String contents) {
		answer(R.id.btn_BoardQR_Connect, "com.google.zxing.client.android.SCAN", Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
	}

	@Test
	public void boardQrCodeJoinsTheBoardWifiWhenItIsInRange() {
		// Registering a scanner activity for the SCAN intent lets it resolve to an installed app,
		// so it is started for a result.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(screen.activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		WifiManager wifi = (WifiManager) screen.activity.getSystemService(Context.WIFI_SERVICE);
		ShadowWifiManager shadowWifi = shadowOf(wifi);
		// Only BellBoard is in range; any other name counts as a board that is not powered.
		ScanResult inRange = new ScanResult();
		inRange.SSID = "BellBoard";
		shadowWifi.setScanResults(Collections.singletonList(inRange));

		// The code holds name and password split by a comma; the name is in range, so the app adds
		// and enables a network.
		scan("BellBoard,secret123");
		assertEquals("Connected To Device-WiF.", screen.toast());
		int networkId = shadowWifi.getLastEnabledNetwork().first;
		// Name and key are wrapped in double quotes, as WifiConfiguration expects for an SSID and
		// passphrase.
		assertEquals("\"BellBoard\"", shadowWifi.getWifiConfiguration(networkId).SSID);
		assertEquals("\"secret123\"", shadowWifi.getWifiConfiguration(networkId).preSharedKey);

		scan("OtherBoard,secret123");
		assertEquals("Wifi-ID(OtherBoard) Device is not powered.", screen.toast());
		// Without a comma the text is only shown back.
		scan("BellBoard");
		assertEquals("Result Found:BellBoard", screen.toast());
		answer(R.id.btn_BoardQR_Connect, "com.google.zxing.client.android.SCAN", Activity.RESULT_CANCELED, null);
		assertEquals("Result Not Found", screen.toast());
		// The last enabled network is unchanged, so none of the later scans joined anything.
		assertEquals(networkId, (int) shadowWifi.getLastEnabledNetwork().first);
	}

	/**
	 * The recognizer returns its guesses as a string list; one phrase is enough here.
	 */
	private void say(String phrase) {
		answer(R.id.buttonVOCCmd, RecognizerIntent.ACTION_RECOGNIZE_SPEECH, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
	}

	@Test
	public void voiceCommandsSwitchTheBellOutput() throws Exception {
		SchoolBellBoard board = new SchoolBellBoard(0).start();
		try {
			screen.connect(board.port());
			// "switch on" and "switch off" become bell commands; any other phrase is only echoed
			// in a toast.
			say("switch on");
			screen.waitFor("bell on", () -> board.bellOn);
			say("ring the bell");
			assertEquals("ring the bell", screen.toast());
			say("switch off");
			screen.waitFor("bell off", () -> !board.bellOn);
		} finally {
			board.stop();
		}
	}
}
