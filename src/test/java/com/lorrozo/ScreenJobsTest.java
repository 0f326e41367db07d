/*
 * Exercises the features that need no board: the server IP and port dialogs and the settings file,
 * per-day alarm lists, profiles kept in CLorroZoDB, copying one day's alarms to other days, and
 * the About dialog. Each test starts from a fresh database and a new activity.
 */
package com.lorrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, alarm editing, profiles and About, run from the screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	private ScreenDriver screen;

	@Before
	public void setUp() throws Exception {
		ScreenDriver.freshApp();
		screen = new ScreenDriver();
	}

	/**
	 * The settings dialog opens filled with the current value; pressing Cancel leaves that value
	 * unchanged.
	 */
	private String settingShown(int menuId) {
		screen.menu(menuId);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String shown = ((EditText) shadowOf(dialog).getView()).getText().toString();
		screen.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		return shown;
	}

	@Test
	public void settingsAreEditedSavedAndReadOnTheNextStart() throws Exception {
		assertEquals("192.168.4.1", settingShown(R.id.action_set_serverip));
		screen.menu(R.id.action_set_serverip);
		screen.answerSetting("127.0.0.1");
		screen.menu(R.id.action_set_serverport);
		screen.answerSetting("9000");
		screen.menu(R.id.action_set_serverport);
		// "90a" is not a number and the IP below is empty; both are ignored, as the saved values
		// after Save All show.
		screen.answerSetting("90a");
		screen.menu(R.id.action_set_serverip);
		screen.answerSetting("");
		// Editing alone does not touch the file; only Save All writes it.
		assertEquals("192.168.4.1", screen.savedSettings().GetWIFI_IP());

		screen.menu(R.id.action_save_ALL);
		assertEquals("127.0.0.1", screen.savedSettings().GetWIFI_IP());
		assertEquals(9000, screen.savedSettings().GetIP_Port());

		// A new activity reads the settings back from the file.
		screen = new ScreenDriver();
		assertEquals("127.0.0.1", settingShown(R.id.action_set_serverip));
		assertEquals("9000", settingShown(R.id.action_set_serverport));
		screen.menu(R.id.action_exit);
		assertTrue(screen.activity.isFinishing());
	}

	@Test
	public void alarmTimeIsAddedUnderTheSelectedDayAndKeptAcrossDays() {
		// Long is chosen before the time is picked, so it is stored with the alarm; seconds are
		// written as 10 and minutes unpadded, so 7:05 shows as 7:5:10.
		screen.select(R.id.spinner_Bell_type, "Long");
		screen.pickTime(7, 5);
		assertEquals("1 Sunday Long 7:5:10", screen.row(1));

		// Each day keeps its own list, and switching days redraws the table from it, here leaving
		// only the header.
		screen.select(R.id.spinner_Week_days, "Monday");
		assertEquals(1, screen.table().getChildCount());
		screen.pickTime(8, 0);
		screen.pickTime(13, 45);
		// Rows are numbered within the day, so Monday's second alarm is row 2.
		assertEquals("2 Monday Long 13:45:10", screen.row(2));

		screen.select(R.id.spinner_Week_days, "Sunday");
		assertEquals(2, screen.table().getChildCount());
		assertEquals("1 Sunday Short 7:5:10", screen.row(1));
		screen.select(R.id.spinner_Week_days, "Monday");
		assertEquals(3, screen.table().getChildCount());
		assertEquals("1 Monday Short 8:0:10", screen.row(1));
	}

	private void newProfile(String name) {
		screen.click(R.id.btn_New_Profile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
		screen.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Entries are the name followed by a comma and further fields, so matching name plus comma
	 * keeps "Morning" from matching a longer name that begins with it.
	 */
	private boolean storedProfile(String name) {
		for (String entry : CLorroZoDB.getInstance(screen.activity).getAllProfileList()) {
			if (entry.startsWith(name + ",")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void profilesAreCreatedSavedSelectedAndDeleted() {
		Spinner profiles = screen.activity.findViewById(R.id.spinner_Profile_type);
		newProfile("Morning");
		newProfile("Evening");
		assertEquals(2, profiles.getCount());
		assertTrue(storedProfile("Morning") && storedProfile("Evening"));

		// A duplicate name opens an alert and adds nothing.
		newProfile("Morning");
		assertEquals("Profile:Morning Found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(2, profiles.getCount());

		screen.select(R.id.spinner_Profile_type, "Morning");
		screen.pickTime(6, 30);
		screen.select(R.id.spinner_Week_days, "Tuesday");
		screen.pickTime(7, 0);
		// Save Profile stores the alarms of every day under the selected profile, here one on
		// Sunday and one on Tuesday.
		screen.click(R.id.btn_Save_Profile);
		List<CAlarmWeekList> stored = CLorroZoDB.getInstance(screen.activity).getAllDataObject("Morning");
		assertEquals(2, stored.size());

		// Selecting another profile loads its alarms; Evening has none, leaving the header row.
		screen.select(R.id.spinner_Profile_type, "Evening");
		assertEquals(1, screen.table().getChildCount());
		screen.select(R.id.spinner_Profile_type, "Morning");
		assertEquals("1 Tuesday Short 7:0:10", screen.row(1));
		screen.select(R.id.spinner_Week_days, "Sunday");
		assertEquals("1 Sunday Short 6:30:10", screen.row(1));

		// Delete removes the selected profile from the list and its alarms from the database.
		screen.click(R.id.btn_Del_Profile);
		assertFalse(storedProfile("Morning"));
		assertNull(CLorroZoDB.getInstance(screen.activity).getAllDataObject("Morning"));
		assertEquals(1, profiles.getCount());
		assertEquals("Evening", profiles.getItemAtPosition(0));
	}

	@Test
	public void dayIsCopiedToTheTickedDaysOnly() {
		screen.select(R.id.spinner_Week_days, "Monday");
		screen.pickTime(9, 0);
		screen.select(R.id.spinner_Week_days, "Sunday");
		screen.pickTime(7, 30);
		screen.pickTime(12, 0);
		screen.click(R.id.btn_copy_alrmTime);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists the other days from Monday on, so with Sunday selected item 1 is
		// Tuesday and item 4 is Friday.
		assertEquals("Monday", shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(1);
		shadowOf(dialog).clickOnItem(4);
		screen.press(dialog, DialogInterface.BUTTON_POSITIVE);

		// Both ticked days receive Sunday's two alarms, in order.
		for (String day : new String[] {"Tuesday", "Friday"}) {
			screen.select(R.id.spinner_Week_days, day);
			assertEquals(3, screen.table().getChildCount());
			assertEquals("1 " + day + " Short 7:30:10", screen.row(1));
			assertEquals("2 " + day + " Short 12:0:10", screen.row(2));
		}
		screen.select(R.id.spinner_Week_days, "Wednesday");
		assertEquals(1, screen.table().getChildCount());
		// Monday was not ticked and keeps its own alarm.
		screen.select(R.id.spinner_Week_days, "Monday");
		assertEquals("1 Monday Short 9:0:10", screen.row(1));
	}

	@Test
	public void aboutShowsTheVersion() {
		screen.click(R.id.btn_About);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About School Bell", shadowOf(dialog).getTitle());
		String text = ((TextView) shadowOf(dialog).getView()).getText().toString();
		assertTrue(text, text.startsWith("VER:1.0\nBuild Date:"));
	}
}
