package com.lorrozo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Drives SchooBellActivity the way a user does: buttons, spinners, dialogs and the menu. */
class ScreenDriver {
	final ActivityController<SchooBellActivity> controller;
	final SchooBellActivity activity;

	ScreenDriver() {
		this.controller = Robolectric.buildActivity(SchooBellActivity.class).setup();
		this.activity = controller.get();
		idle();
	}

	/** Each test starts from a fresh database and lets every connection task run on its own thread. */
	static void freshApp() throws Exception {
		Field instance = CLorroZoDB.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Types into the open settings dialog (menu server IP / port) and presses OK. */
	void answerSetting(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Points the app at the board on 127.0.0.1 through its settings menu and presses Connect. */
	void connect(int port) throws InterruptedException {
		menu(R.id.action_set_serverip);
		answerSetting("127.0.0.1");
		menu(R.id.action_set_serverport);
		answerSetting(String.valueOf(port));
		click(R.id.btn_Connect_ToDevice);
		waitFor("connect status", () -> status().startsWith("Connect To Device"));
	}

	void pickTime(int hour, int minute) {
		click(R.id.btn_Select_alrmTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	void select(int spinnerId, String item) {
		Spinner spinner = activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		idle();
	}

	/** The texts of alarm row i (1 is the first alarm; 0 is the header). */
	String row(int i) {
		TableRow row = (TableRow) table().getChildAt(i);
		StringBuilder text = new StringBuilder();
		for (int c = 0; c < row.getChildCount(); c++) {
			text.append(c == 0 ? "" : " ").append(((TextView) row.getChildAt(c)).getText());
		}
		return text.toString();
	}

	TableLayout table() {
		return activity.findViewById(R.id.tableAlarmTable);
	}

	String status() {
		return String.valueOf(((TextView) activity.findViewById(R.id.tvSystemTime)).getText());
	}

	/** The settings as the app last wrote them to LorroZoCfg.ser. */
	CDeviceConfig savedSettings() throws Exception {
		File file = new File(activity.getFilesDir(), "LorroZoCfg.ser");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (CDeviceConfig) in.readObject();
		}
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets the app's background threads work, idling the main looper, until the condition holds. */
	void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}
}
