/*
 * Drives SchooBellActivity through ScreenDriver against a SchoolBellBoard server on the loopback
 * address and checks both sides: what the screen shows (status line, toasts, alarm table rows) and
 * what the board recorded (its days map, bellOn, clock and wifiConfigured). Each test starts with
 * ScreenDriver.freshApp, which clears the database singleton and runs AsyncTasks on a cached
 * thread pool, then a board on a free port that tearDown closes. Because the app works on
 * background threads, results are awaited with waitFor, which polls for up to 15 seconds while
 * idling the main looper.
 */
package com.lorrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.SchoolBellBoard;

/** The jobs that talk to the board, run from the screen against the board stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
	private SchoolBellBoard board;
	private ScreenDriver screen;

	@Before
	public void setUp() throws Exception {
		ScreenDriver.freshApp();
		// Port 0 lets the system pick a free port; board.port() reads back the one chosen.
		board = new SchoolBellBoard(0).start();
		screen = new ScreenDriver();
	}

	@After
	public void tearDown() throws Exception {
		// Closing the server socket ends the board's accept loop; its serving threads are daemons
		// and do not keep the JVM alive.
		board.stop();
	}

	/**
	 * ScreenDriver.connect only waits for a status starting with "Connect To Device", so the exact
	 * OK text is asserted here to tell success from failure.
	 */
	private void connect() throws Exception {
		screen.connect(board.port());
		assertEquals("Connect To Device OK.", screen.status());
	}

	@Test
	public void connectReportsWhenNothingListens() throws Exception {
		// The socket closes when the try block ends, leaving a port with no listener, so the
		// connect attempt is refused.
		int closedPort;
		try (ServerSocket free = new ServerSocket(0)) {
			closedPort = free.getLocalPort();
		}
		screen.connect(closedPort);
		assertEquals("Connect To Device Not OK.", screen.status());
	}

	@Test
	public void reconnectAndClosingTheScreenEndTheOldConnection() throws Exception {
		// The app's own executor runs one task at a time: a connection left open holds back the next.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
		connect();
		((TextView) screen.activity.findViewById(R.id.tvSystemTime)).setText("");
		connect();
		// Ringing the bell shows commands travel over the new connection.
		screen.click(R.id.buttonFwVersion);
		screen.waitFor("bell on through the new connection", () -> board.bellOn);

		SchooBellActivity closed = screen.activity;
		screen.controller.destroy();
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
		// this checks that destroying the activity cancelled m_timer.
		assertThrows(IllegalStateException.class, () -> closed.m_timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
		// The serial executor is still in place, so this connect succeeds only if the destroyed
		// activity's connection task has finished.
		screen = new ScreenDriver();
		connect();
	}

	@Test
	public void socketClientEndsWhenTheBoardHangsUpOrItIsStopped() throws Exception {
		try (ServerSocket hangingUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// The listener ignores every callback; only whether the thread ends matters here.
			Thread reading = new Thread(new CSocketClient("127.0.0.1", hangingUp.getLocalPort(), (code, message) -> {})::run);
			reading.start();
			// Accepting and closing at once gives the client end of stream, so its read loop must
			// return.
			hangingUp.accept().close();
			reading.join(5000);
			assertFalse("still reading after the board hung up", reading.isAlive());
		}
		List<Integer> codes = new CopyOnWriteArrayList<>();
		List<Throwable> escaped = new CopyOnWriteArrayList<>();
		CSocketClient client = new CSocketClient("127.0.0.1", board.port(), (code, message) -> codes.add(code));
		Thread reading = new Thread(client::run);
		// Anything thrown out of run is collected here so the test can assert that none escaped.
		reading.setUncaughtExceptionHandler((thread, e) -> escaped.add(e));
		reading.start();
		// Code 1 is the callback the client gives once it is connected.
		screen.waitFor("connected", () -> codes.contains(1));
		Thread.sleep(1500); // past the client's pause after connecting, into readLine
		// Stopping while the client blocks in readLine must end the thread without an exception.
		client.stopClient();
		reading.join(5000);
		assertFalse(reading.isAlive());
		assertEquals(Collections.emptyList(), escaped);
	}

	@Test
	public void uploadedDayReadsBackIntoAFreshTable() throws Exception {
		connect();
		// The default day is Sunday and the default bell type Short, so this first alarm is Sunday
		// 7:30 Short.
		screen.pickTime(7, 30);
		screen.select(R.id.spinner_Bell_type, "Long");
		screen.pickTime(12, 0);
		screen.click(R.id.buttonUploadToDevice);
		screen.waitFor("upload ack", () -> "Alarm is updated.".equals(screen.toast()));
		// Each alarm goes out as hour:minute:10:type with minutes unpadded and a four-digit type,
		// Short 0001 and Long 0002, alarms joined by commas.
		assertEquals("7:30:10:0001,12:0:10:0002", board.days.get("SUN"));

		// After Save All a new screen starts with only its header row, so the rows checked below
		// can only come from the board's read reply.
		screen.menu(R.id.action_save_ALL);
		screen = new ScreenDriver();
		assertEquals(1, screen.table().getChildCount());
		connect();
		screen.click(R.id.buttonReadAlrm);
		// Three children are the header plus the two alarms read back.
		screen.waitFor("read reply", () -> screen.table().getChildCount() == 3);
		assertEquals("1 Sunday Short 7:30:10", screen.row(1));
		assertEquals("2 Sunday Long 12:0:10", screen.row(2));
	}

	@Test
	public void readShowsTheSelectedDayOrSaysWhatIsWrong() throws Exception {
		// Type 0003 reads back as Medium; 0009 matches no bell type.
		board.days.put("WED", "6:15:10:0003");
		board.days.put("THU", "6:15:10:0009");
		connect();
		screen.select(R.id.spinner_Week_days, "Wednesday");
		screen.click(R.id.buttonReadAlrm);
		screen.waitFor("read reply", () -> screen.table().getChildCount() == 2);
		assertEquals("1 Wednesday Medium 6:15:10", screen.row(1));

		screen.select(R.id.spinner_Week_days, "Thursday");
		screen.click(R.id.buttonReadAlrm);
		// A reply with an unknown type code is rejected with a toast.
		screen.waitFor("invalid type", () -> "Invalid Response".equals(screen.toast()));

		screen.select(R.id.spinner_Week_days, "Friday");
		screen.click(R.id.buttonReadAlrm);
		// The board answers "None" for a day it holds nothing for; the table keeps only its
		// header.
		screen.waitFor("empty day", () -> "No Alarm Data Found.".equals(screen.toast()));
		assertEquals(1, screen.table().getChildCount());
	}

	@Test
	public void boardCommandsNeedAConnection() throws Exception {
		// Each of these commands checks for a connection before sending anything.
		int[] buttons = {R.id.buttonReadAlrm, R.id.buttonRstDev, R.id.btn_Device_RTC_UPDATE, R.id.buttonVOCCmd};
		for (int id : buttons) {
			screen.click(id);
			assertEquals("Please connect to Device.", screen.toast());
		}
		// Upload checks for alarms first, so it asks for one before asking for a connection.
		screen.click(R.id.buttonUploadToDevice);
		assertEquals("Please Add Alarm.", screen.toast());
		screen.pickTime(8, 0);
		screen.click(R.id.buttonUploadToDevice);
		assertEquals("Please connect to Device.", screen.toast());
		screen.menu(R.id.action_reset_wifi);
		assertEquals("Device is not connected.", screen.toast());
	}

	@Test
	public void clearForgetsTheSelectedDay() throws Exception {
		board.days.put("SUN", "9:0:10:0001");
		board.days.put("MON", "9:0:10:0001");
		connect();
		// Clear first needs an alarm on the selected day; it then sends Sunday as None, which the
		// board takes as removal, leaving Monday untouched.
		screen.click(R.id.buttonClearAlarm);
		assertEquals("Please Add Alarm.", screen.toast());
		screen.pickTime(9, 0);
		screen.click(R.id.buttonClearAlarm);
		screen.waitFor("clear", () -> !board.days.containsKey("SUN"));
		assertEquals("9:0:10:0001", board.days.get("MON"));
	}

	@Test
	public void resetForgetsEveryDay() throws Exception {
		board.days.put("SUN", "9:0:10:0001");
		board.days.put("SAT", "9:0:10:0001");
		connect();
		// Reset sends the bare qa command, which the board answers by clearing every day.
		screen.click(R.id.buttonRstDev);
		screen.waitFor("reset", () -> board.days.isEmpty());
	}

	@Test
	public void rtcUpdateSetsTheBoardClock() throws Exception {
		LocalDateTime deviceTime = LocalDateTime.of(2026, 12, 16, 9, 5, 7);
		// SystemClock takes epoch millis, so the local time is converted through the default zone.
		SystemClock.setCurrentTimeMillis(deviceTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		connect();
		screen.click(R.id.btn_Device_RTC_UPDATE);
		screen.waitFor("rtc ack", () -> "Device RTC Updated".equals(screen.toast()));
		// The board builds its clock from the six comma-separated qs fields, so equality shows
		// year, month, day, hour, minute and second all arrive as calendar values, month counted
		// from 1.
		assertEquals(deviceTime, board.clock);
	}

	@Test
	public void bellOutputSwitchesOnAndOff() throws Exception {
		connect();
		Button bell = screen.activity.findViewById(R.id.buttonFwVersion);
		screen.click(R.id.buttonFwVersion);
		screen.waitFor("bell on", () -> board.bellOn);
		// After switching on, the label offers the opposite action for the next click.
		assertEquals("Dev OFF", bell.getText().toString());
		// The board answers each qb command with code 1001 and its firmware string, which the app
		// shows in a toast.
		screen.waitFor("firmware", () -> ("FW VER:" + SchoolBellBoard.FIRMWARE).equals(screen.toast()));
		screen.click(R.id.buttonFwVersion);
		screen.waitFor("bell off", () -> !board.bellOn);
		assertEquals("Dev ON", bell.getText().toString());
	}

	@Test
	public void resetWifiMakesTheBoardForgetItsNetwork() throws Exception {
		connect();
		screen.menu(R.id.action_reset_wifi);
		// The board sends no reply to this command, so only its flag shows it arrived.
		screen.waitFor("wifi reset", () -> !board.wifiConfigured);
	}

	@Test
	public void applyProfileUploadsAllSevenDays() throws Exception {
		// Tuesday has a board entry but no alarm on screen, so applying the profile must erase it.
		board.days.put("TUE", "1:0:10:0001");
		connect();
		screen.pickTime(7, 30);
		screen.select(R.id.spinner_Week_days, "Monday");
		screen.pickTime(8, 45);
		// The app starts reading replies a second after connecting; an ack read after the next
		// tick would make it resend the line.
		Thread.sleep(1100);
		screen.click(R.id.btn_Apply_Profile);
		// The progress dialog stays open until every day's upload is acknowledged.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		screen.waitFor("all days acked", () -> !progress.isShowing());
		Thread.sleep(2500);
		// No message with what 0 may still be queued on the handler once the dialog has closed, so
		// the upload ticks have stopped.
		assertFalse("upload ticks go on after the dialog closed", screen.activity.handle.hasMessages(0));
		// Apply Profile writes the type unpadded, 1 rather than the 0001 the upload button sends.
		assertEquals("7:30:10:1", board.days.get("SUN"));
		assertEquals("8:45:10:1", board.days.get("MON"));
		// Days with no alarms are sent as None and removed, so only Sunday and Monday remain.
		assertNull(board.days.get("TUE"));
		assertEquals(2, board.days.size());

		// Monday is still the selected day, so the upload button rewrites only Monday, in the
		// four-digit form.
		screen.click(R.id.buttonUploadToDevice);
		screen.waitFor("upload of the rows on screen", () -> "8:45:10:0001".equals(board.days.get("MON")));
	}
}
