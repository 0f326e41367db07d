/*
 * Checks a freshly started activity: all main buttons exist, the day spinner runs Sunday to
 * Saturday, bell types are Short, Long and Medium, there are no profiles, the alarm table holds
 * only its header, and the bell button offers Dev ON. It also counts five options menu items and
 * reads the settings file the start wrote.
 */
package com.lorrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		ScreenDriver.freshApp();
	}

	@Test
	public void startShowsTheMainScreenAndWritesDefaultSettings() throws Exception {
		ScreenDriver screen = new ScreenDriver();
		SchooBellActivity activity = screen.activity;
		int[] buttons = {R.id.btn_Select_alrmTime, R.id.btn_Connect_ToDevice, R.id.buttonUploadToDevice,
				R.id.btn_BoardQR_Connect, R.id.buttonReadAlrm, R.id.buttonRstDev, R.id.btn_Device_RTC_UPDATE,
				R.id.buttonVOCCmd, R.id.buttonFwVersion, R.id.btn_About, R.id.buttonClearAlarm,
				R.id.btn_New_Profile, R.id.btn_Save_Profile, R.id.btn_Del_Profile, R.id.btn_Apply_Profile,
				R.id.btn_copy_alrmTime};
		for (int id : buttons) {
			assertNotNull(activity.findViewById(id));
		}
		Spinner days = activity.findViewById(R.id.spinner_Week_days);
		assertEquals(7, days.getCount());
		assertEquals("Sunday", days.getItemAtPosition(0));
		assertEquals("Saturday", days.getItemAtPosition(6));
		Spinner bells = activity.findViewById(R.id.spinner_Bell_type);
		assertEquals("Short Long Medium", bells.getItemAtPosition(0) + " " + bells.getItemAtPosition(1) + " "
				+ bells.getItemAtPosition(2));
		assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_Profile_type)).getCount());
		assertEquals(1, screen.table().getChildCount());
		assertEquals("Index Day Type Time", screen.row(0));
		assertEquals("Dev ON", String.valueOf(((android.widget.Button) activity.findViewById(R.id.buttonFwVersion)).getText()));

		assertNotNull(activity.getActionBar());
		// The menu is built by calling onCreateOptionsMenu on a RoboMenu, so its items can be
		// counted without opening it.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(5, menu.size());
		assertNotNull(menu.findItem(R.id.action_exit));

		// The file exists right after start, without Save All, and holds the default IP and port.
		assertEquals("192.168.4.1", screen.savedSettings().GetWIFI_IP());
		assertEquals(8888, screen.savedSettings().GetIP_Port());
	}
}
