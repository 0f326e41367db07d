/*
 * Runs a screen that edits weekly bell profiles and sends them to a board over TCP. The working
 * copy is m_objmapProfiles, which maps a day name to its alarm list. It is loaded from CLorroZoDB
 * when a profile is picked, changed by the time picker, the copy dialog and read replies, then
 * saved or uploaded from there. The table shows one day at a time, and each rebuild also rebuilds
 * m_strAlarmTimes, which single-day upload sends. Commands go out as CRLF-ended strings through a
 * NetworkTask whose CSocketClient runs on a background thread, and JSON replies return through
 * onProgressUpdate into ProcessData.
 */
package com.lorrozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SchooBellActivity extends Activity implements OnClickListener{
	/**
	 * Request code for the speech recognizer started in promptSpeechInput. onActivityResult checks
	 * it first and treats any other request code as a barcode scan result.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	final Context context = this;
	
	/**
	 * Tracks the output toggle. While false the button reads Dev ON and the next press sends qb1;
	 * while true it reads Dev OFF and the next press sends qb0. The flag flips before the
	 * connection check, so it changes even when nothing is sent.
	 */
	private boolean m_bSwitch =false;
	
	private Button m_btn_TimePicker,m_btn_BoardQR_Connect,m_btn_UploadToDevice,m_btn_Device_RTC_UPDATE;
	private Button m_btn_ReadAlrm,m_btn_Connect_ToDevice,m_btn_About,m_buttonVOCCmd,m_btn_FwVersion ;
	private Spinner m_spinner_Week_days,m_spinner_Bell_type,m_spinner_Profile_type;
	private int mHour;
	private int mMinute;
	private String m_strText; 
	/**
	 * Read twice by GetUserInput_AppSetting: once to prefill the field and again when OK is
	 * pressed. The menu handler therefore sets it immediately before opening the dialog.
	 */
	private int 		m_iInputType = 1;
	/**
	 * File name under getFilesDir() for the serialized CDeviceConfig. onCreate reads it and writes
	 * defaults when reading fails, and the Save All menu item rewrites it.
	 */
	private String		m_filename = "LorroZoCfg.ser";
	ProgressDialog m_uploadProgressDialog;
	
	private TableLayout m_DayAlarmTable;
	private ProgressDialog  m_progressdialog = null;
	/**
	 * doInBackground appends an entry here when its task already holds a socket client instead of
	 * creating one.
	 */
	private Queue<String> 	m_StatusMessageList = new LinkedList<String>();
	private ArrayList<String> m_arrayList = null;
	
	//-- RTC Time UPDATE Feature 
	private TextView 	m_tvSystemTime = null;
	private Button 		m_btn_buttonRstDev=null;
	private Button 		m_btn_ClearAlarm = null;
    private Button 		m_btn_New_Profile = null, m_btn_Save_Profile= null, m_btn_Del_Profile=null;
    private Button      m_btn_Apply_Profile = null, m_btn_copy_alrmTime = null;
    
	/**
	 * The board-scan button clears this before starting a scan. onActivityResult reads the scanned
	 * text as Wi-Fi name and password only while it is false.
	 */
	private boolean 	m_bScanBoard = true;
	
	/**
	 * Created by startTimer, scheduled every 1000 ms from onCreate and cancelled in onDestroy. The
	 * task only looks up the status text view.
	 */
	Timer 		m_timer = null;
	TimerTask 	m_TimerTask = null;
	
	//-- Send Buffer for multiple Alarm Time String
	private String 							m_strAlarmTimes = null;
	/**
	 * Queue of whole per-day commands built by ApplyAllDaysAlarm. The upload handler sends the
	 * head each second without removing it, and only a 1002 reply in ProcessData removes it, so an
	 * unacknowledged command is sent again on every tick.
	 */
	private LinkedList<String> 				m_NetstrAlarmTimes = new LinkedList<String>();
	
	/**
	 * Null until the Connect button runs. Once set it stays set even if the connection fails,
	 * because a failure only clears the task's client. The not-connected checks in this class test
	 * the task, while SendDataToNetwork returns false when the client is gone.
	 */
	private NetworkTask 					m_networktask=null;
	/**
	 * Holds the board address and port passed to NetworkTask. It is not null after onCreate,
	 * because a default is created when the file cannot be read.
	 */
	private CDeviceConfig 					m_objDeviceConfig = null;
	/**
	 * The profile as a list of per-day entries. It is filled from CLorroZoDB when a profile is
	 * selected and rebuilt from the map values when a profile is saved.
	 */
	private List<CAlarmWeekList> 			m_objAlarmWeekList = new ArrayList<CAlarmWeekList>();
	
	/**
	 * Raw entries from CLorroZoDB, refreshed each time ShowProfileList runs.
	 */
	private List<String> 					m_objAlarmProfiles = new ArrayList<String>();
	/**
	 * Working alarm set of the current profile, keyed by full day name such as Monday, with one
	 * CAlarmWeekList per day. Profile selection replaces it, the picker and read replies add to
	 * it, CopyTimes overwrites target days, Save writes it out and Apply uploads it.
	 */
	Map<String,CAlarmWeekList>  			m_objmapProfiles = new HashMap<String,CAlarmWeekList>();
	ArrayAdapter<String> 					m_ProfiledataAdapter=null;
	
	/**
	 * Sunday-first day names. CopyTimes builds its choices from these, so they must match the
	 * week-day spinner entries and the map keys exactly.
	 */
	final String[] Week_daysName = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	
	
	/**
	 * Six slots, one for each day other than the selected one. CopyTimes refills it on every call,
	 * and its Done listener reads it by the checked positions.
	 */
	private String[] m_ayWeek_items = new String[6];
	
	/**
	 * Source day list for CopyTimes, kept in a field so the dialog's Done listener, which runs
	 * later, copies from it.
	 */
	CAlarmWeekList 			m_obj_AlarmWeekList = null;
	
	private IntentIntegrator m_qrScan;
	WifiManager 			m_WifiIf ;
	
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Loads the device config, falling back to a default that is written out at once. It then
	 * wires every button to onClick, starts the one-second timer and fills the profile, day and
	 * bell spinners. The profile listener installed by ShowProfileList uses the day spinner and
	 * the alarm table, which are assigned after it. It therefore depends on spinner selection
	 * callbacks arriving after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoo_bell);
		
	  m_arrayList = new ArrayList<String>();
		
	  	try{
	  			String FilePath = getFilesDir().getAbsolutePath();
        		FilePath=FilePath+"/"+m_filename;
        		
	  			// Any failure here is caught below and leaves the config null, which selects the
	  			// defaults. Examples are a missing file on first start, or a stored object that
	  			// cannot be read back as CDeviceConfig.
	  			try (FileInputStream fis = new FileInputStream(FilePath)) {
	  				ObjectInputStream in = new ObjectInputStream(fis);
	  				m_objDeviceConfig = (CDeviceConfig) in.readObject();
	  				in.close();
	  			}
	  	}catch(Exception e)
	  	{
	  			e.printStackTrace();
	  	}
	  	
	  	// Writing the defaults right away means the next start reads them from the file instead of
	  	// building them again.
	  	if(m_objDeviceConfig == null)
	  	{
	  			//-- Default IP and Port Number
	  			m_objDeviceConfig = new CDeviceConfig();
	  			m_objDeviceConfig.SetIP_Port(8888);
	  			m_objDeviceConfig.SetWIFI_IP("192.168.4.1");
	  			try{
	  				String FilePath = getFilesDir().getAbsolutePath();
	        		FilePath=FilePath+"/"+m_filename;
	        		
		  			FileOutputStream fos = new FileOutputStream(FilePath);
		  			ObjectOutputStream out = new ObjectOutputStream(fos);
		  			out.writeObject(m_objDeviceConfig);
		  			out.close();
		  		}catch(Exception e)
		  		{
		  			e.printStackTrace();	
		  		}
	  	}
	  	
	  	
	  	m_btn_TimePicker = (Button)findViewById(R.id.btn_Select_alrmTime);
	  	m_btn_TimePicker.setOnClickListener(this);
	  	
		m_btn_Connect_ToDevice = (Button)findViewById(R.id.btn_Connect_ToDevice);
		m_btn_Connect_ToDevice.setOnClickListener(this);
		
		m_btn_UploadToDevice = (Button)findViewById(R.id.buttonUploadToDevice);
		m_btn_UploadToDevice.setOnClickListener(this);
		
		m_btn_BoardQR_Connect = (Button)findViewById(R.id.btn_BoardQR_Connect);
		m_btn_BoardQR_Connect.setOnClickListener(this);
		
		
		
		m_btn_ReadAlrm = (Button)findViewById(R.id.buttonReadAlrm);
		m_btn_ReadAlrm.setOnClickListener(this);
		
		//-- buttonRstDev
		m_btn_buttonRstDev = (Button)findViewById(R.id.buttonRstDev);
		m_btn_buttonRstDev.setOnClickListener(this);
		
		//-- btn_Device_RTC_UPDATE
		m_btn_Device_RTC_UPDATE = (Button)findViewById(R.id.btn_Device_RTC_UPDATE);
		m_btn_Device_RTC_UPDATE.setOnClickListener(this);
		
		m_buttonVOCCmd = (Button)findViewById(R.id.buttonVOCCmd);
		m_buttonVOCCmd.setOnClickListener(this);
		
		
		m_btn_FwVersion = (Button)findViewById(R.id.buttonFwVersion);
		m_btn_FwVersion.setOnClickListener(this);
		// m_bSwitch starts false, so the button first reads Dev ON.
		if(m_bSwitch)
			m_btn_FwVersion.setText("Dev OFF");
		else
			m_btn_FwVersion.setText("Dev ON");
		
		
		
		
		m_btn_About  = (Button)findViewById(R.id.btn_About);
		m_btn_About.setOnClickListener(this);
		
		//-- buttonClearAlarm
		m_btn_ClearAlarm = (Button)findViewById(R.id.buttonClearAlarm);
		m_btn_ClearAlarm.setOnClickListener(this);
		
		//-- btn_New_Profile, m_btn_Save_Profile, m_btn_Del_Profile
		m_btn_New_Profile = (Button)findViewById(R.id.btn_New_Profile);
		m_btn_New_Profile.setOnClickListener(this);
		
		m_btn_Save_Profile = (Button)findViewById(R.id.btn_Save_Profile);
		m_btn_Save_Profile.setOnClickListener(this);
		
		m_btn_Del_Profile = (Button)findViewById(R.id.btn_Del_Profile);
		m_btn_Del_Profile.setOnClickListener(this);
		
		//-- btn_Apply_Profile, m_btn_copy_alrmTime
		m_btn_Apply_Profile = (Button)findViewById(R.id.btn_Apply_Profile);
		m_btn_Apply_Profile.setOnClickListener(this);
		
		m_btn_copy_alrmTime = (Button)findViewById(R.id.btn_copy_alrmTime);
		m_btn_copy_alrmTime.setOnClickListener(this);
	
		// startTimer must run first because it creates both m_timer and m_TimerTask. The task then
		// runs with no delay and every 1000 ms.
		startTimer();
		//-- Timer for System time refresh
		m_timer.scheduleAtFixedRate(m_TimerTask,  0, 1000);
		ShowProfileList();
		
		AddWeekDays(); 
		
		AddBellTypes();
		
		
		m_DayAlarmTable= (TableLayout) findViewById(R.id.tableAlarmTable);
	    // Needs m_DayAlarmTable from the line above. It also resets m_strAlarmTimes to null before
	    // any alarm row exists.
	    AlrmTable_TitleRow();
		m_qrScan = new IntentIntegrator(this);
		m_WifiIf = (WifiManager) getSystemService(WIFI_SERVICE);
		
		
		  // Above Gingerbread the thread policy is replaced with one that permits everything.
		  // Socket writes happen on the main thread, in NetworkTask.onProgressUpdate.
		  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
	}
  
  /**
   * Stops the refresh timer and closes the board connection. m_timer is set in onCreate, so it is
   * not null here.
   */
  @Override
  protected void onDestroy() {
	  super.onDestroy();
	  m_timer.cancel();
	  closeConnection();
  }

  /**
   * Closes the board connection, so that its task ends: a connected task reads until then, and
   * AsyncTask runs one task at a time.
   */
  private void closeConnection() {
	  // Nothing is closed when no task was started, or when the task's client was cleared after a
	  // failed connect.
	  CSocketClient client = (m_networktask != null) ? m_networktask.m_TcpLorroZoClient : null;
	  if(client != null)
		  client.stopClient();
  }

  /**
   * Showing google speech input dialog
   * */
  private void promptSpeechInput() {
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
              RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
      intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
              getString(R.string.speech_prompt));
      // The recognized text comes back in onActivityResult under REQ_CODE_SPEECH_INPUT. A device
      // without a recognizer activity gets a toast instead.
      try {
          startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
      } catch (ActivityNotFoundException a) {
          Toast.makeText(getApplicationContext(),
                  getString(R.string.speech_not_supported),
                  Toast.LENGTH_SHORT).show();
      }
  }
  /**
   * Rebuilds the profile spinner from CLorroZoDB with a new adapter. It installs the listener that
   * loads a profile into m_objmapProfiles and redraws the table for the selected day. New and
   * Delete later edit this adapter in place rather than calling this again.
   */
  private void ShowProfileList()
  {
	  	// Looked up only once, so a repeated call reuses the same spinner.
	  	if(m_spinner_Profile_type==null)
	  			m_spinner_Profile_type = (Spinner) findViewById(R.id.spinner_Profile_type);
	  	
	  	// Each profile entry from CLorroZoDB is comma-separated text, and only the part before
	  	// the first comma is shown as the name.
	  	m_objAlarmProfiles = CLorroZoDB.getInstance(this).getAllProfileList();
	  	List<String> list = new ArrayList<String>();
	  	for(int i = 0;i<m_objAlarmProfiles.size();i++)
	  	{
	  			list.add(m_objAlarmProfiles.get(i).split(",")[0]);
	  	}
	  	// The adapter's list holds only display names, so New and Delete must add and remove
	  	// entries by name to stay in step.
	  	m_ProfiledataAdapter = new ArrayAdapter<String>(this,
	          android.R.layout.simple_spinner_item, list);
		m_ProfiledataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		m_spinner_Profile_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			    			// The displayed name, the part before the first comma, is what
			    			// getAllDataObject is queried with. The table and map are emptied
			    			// first so nothing from the previous profile remains.
			    			String str_ProfileName = String.valueOf(m_spinner_Profile_type.getSelectedItem());
			    			m_DayAlarmTable.removeAllViews();
		                    AlrmTable_TitleRow();
		                    m_objmapProfiles.clear();
		                    m_objAlarmWeekList = CLorroZoDB.getInstance(context).getAllDataObject(str_ProfileName);
		                    if(m_objAlarmWeekList != null)
		                    {
		                    	    int i =0;
		                    	    for(;i < m_objAlarmWeekList.size();i++)
		                    	    {	
		                    	    		CAlarmWeekList obj_AlarmWeekList = m_objAlarmWeekList.get(i);
		                    	            if(obj_AlarmWeekList != null)
		                    	            {
		                    	            		// Keyed by the entry's own day name. When two
		                    	            		// entries carry the same day, the later one replaces
		                    	            		// the earlier.
		                    	            		m_objmapProfiles.put(obj_AlarmWeekList.GetWeekDay(),obj_AlarmWeekList);
		                    	            }
		                    	    }
		                    	    
		                    	    // Only the day currently chosen in the day spinner is drawn.
		                    	    // Rows show the bell label Short whatever type is stored. They
		                    	    // pass false so the map, already filled above, is not added to
		                    	    // again.
		                    	    String str_Day_Name = String.valueOf(m_spinner_Week_days.getSelectedItem());
		                    	    //-- Display Last Selected Spinner Option Value
		                    	    CAlarmWeekList obj_AlarmWeekList = m_objmapProfiles.get(str_Day_Name);
		                    	    if(obj_AlarmWeekList!=null)
		                    	    {
		                    	    			int iItemCount=obj_AlarmWeekList.GetAlarmItemCount();
		                    	    			
		                    	    			for(i=0;i<iItemCount;i++)
		                    	    			{
		                    	    					AlrmTable_AlarmTime(str_Day_Name, obj_AlarmWeekList.GetAlarmTime(i), "Short",false);
		                    	    			}
		                    	    }
		                    	   
		                    	    
		                    }
		                    else
		                    {
		                    	    if(m_objmapProfiles!=null)
		                    	    	m_objmapProfiles.clear();
		                    }
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> parentView) {
			       
			    }

			});
		
  
		m_spinner_Profile_type.setAdapter(m_ProfiledataAdapter);
  }
  
  /**
   * Appends one table row with index, day, bell label and time. It extends m_strAlarmTimes with
   * the time and the code GetBellType gives for the bell spinner's current selection, not for
   * strBellType. With bUpdateTab the time is also added to the day's list in m_objmapProfiles.
   * Example: after a fresh header with Long selected, times 8:30:10 and 9:0:10 leave
   * m_strAlarmTimes as 8:30:10:0002,9:0:10:0002.
   */
  private void AlrmTable_AlarmTime(String strDayName,String strAlarmTime,String strBellType,boolean bUpdateTab)
  {
	    
	    try{
		    // Pixels per density-independent pixel, so the padding below is five dp on any screen.
		    int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
		    TableRow Alarm_Row = new TableRow(this);
		    Alarm_Row.setBackgroundResource(R.drawable.row_border);  
		   
		    int valueColor = getResources().getColor(R.color.normal_value);

		    TextView RowIndex = new TextView(this);
		    RowIndex.setTextColor(getResources().getColor(R.color.table_column_name));
		    TextView     weekDay;
		    TextView     AlrmTime;
		    TextView     BellType;
		    
		    	 weekDay = new TextView(this);
		    	 weekDay.setTextColor(valueColor);
		    	 AlrmTime = new TextView(this);
		    	 AlrmTime.setTextColor(valueColor);
		    
		    	 // Child count before this row is added. The header is child 0, so the first alarm
		    	 // row shows 1.
		    	 RowIndex.setText(String.valueOf(m_DayAlarmTable.getChildCount()));
		    	 BellType = new TextView(this);
		    	 BellType.setTextColor(valueColor);	
		    
		    weekDay.setText(strDayName);
		    AlrmTime.setText(strAlarmTime);
		    BellType.setText(strBellType);
		    
		    if(m_strAlarmTimes == null)
		    {
		    		m_strAlarmTimes = strAlarmTime+":"+GetBellType();
		    }
		    else
		    {
		    		m_strAlarmTimes += ","+strAlarmTime+":"+GetBellType();
		    }
		    RowIndex.setTypeface(null, Typeface.BOLD);
		    weekDay.setTypeface(null, Typeface.BOLD);
		    AlrmTime.setTypeface(null, Typeface.BOLD);
		    RowIndex.setTextSize(15);
		    weekDay.setTextSize(15);
		    AlrmTime.setTextSize(15);
		    BellType.setTextSize(15);
		    
		    RowIndex.setBackgroundResource(R.drawable.row_border);  
		    weekDay.setBackgroundResource(R.drawable.row_border);  
		    AlrmTime.setBackgroundResource(R.drawable.row_border);
		    BellType.setBackgroundResource(R.drawable.row_border);
		    
		    RowIndex.setPadding(dp * 5, 0, 0, 0);
		    weekDay.setPadding(dp * 5, 0, 0, 0);
		    BellType.setPadding(dp * 5, 0, 0, 0);
		    AlrmTime.setPadding(dp * 5, 0, dp * 5, 0);
		    
		    Alarm_Row.addView(RowIndex);
		    Alarm_Row.addView(weekDay);
		    Alarm_Row.addView(BellType);
		    Alarm_Row.addView(AlrmTime);
		   
		    m_DayAlarmTable.addView(Alarm_Row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    // Only new times from the picker and read replies pass true. The map entry always gets
		    // bell type 1 here, whatever label the row shows.
		    if(bUpdateTab)
		    {
		    		// Parsing in AddtoAlmTableMAP throws when the time is not three
		    		// colon-separated integers. The catch below then leaves the row in the table
		    		// and in m_strAlarmTimes, but not in the map.
		    		AddtoAlmTableMAP(strDayName,strAlarmTime,"1");
		    }
		    
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
  }
  
  /**
   * Splits H:M:S and appends hour, minute, second and the bell value, parsed as a long, to that
   * day's list. When the day has no list, it creates one and puts it in the map. Example: 7:5:10
   * with bell 1 gives hour 7, minute 5, second 10, type 1. Fewer than three parts or non-numeric
   * text throws to the caller.
   */
  private void AddtoAlmTableMAP(String strDayName,final String strAlarmTime,String strBellType)
  {
	    CAlarmWeekList obj_AlarmWeekList = m_objmapProfiles.get(strDayName);
	    String[] ayAlarmTime = strAlarmTime.split(":");
	    if (obj_AlarmWeekList == null) 
	    {
	    		 obj_AlarmWeekList = new CAlarmWeekList(strDayName);
	    		 obj_AlarmWeekList.Add_AlarmMapTableItem(Integer.parseInt(ayAlarmTime[0]), Integer.parseInt(ayAlarmTime[1]),
    						Integer.parseInt(ayAlarmTime[2]), Long.parseLong(strBellType));
    				 m_objmapProfiles.put(strDayName, obj_AlarmWeekList);
	    }else
	    {
	    		obj_AlarmWeekList.Add_AlarmMapTableItem(Integer.parseInt(ayAlarmTime[0]), Integer.parseInt(ayAlarmTime[1]),
    					Integer.parseInt(ayAlarmTime[2]), Long.parseLong(strBellType));
	    }
  }
  
  /**
   * Adds the header row and clears m_strAlarmTimes, so the string covers only rows added after
   * this header. Callers empty the table first, which makes a child count of 1 mean no alarm rows;
   * the upload and clear buttons rely on that.
   */
  private void AlrmTable_TitleRow()
  {
	    int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
	    
	    TableRow row = new TableRow(this);     
	    row.setBackgroundResource(R.drawable.border);  
	    TextView t1 = new TextView(this);
	    TextView t2 = new TextView(this);
	    TextView t3 = new TextView(this);
	    TextView t4 = new TextView(this);
	    
	    t1.setText("Index");
	    t2.setText("Day");
	    t3.setText("Type");
	    t4.setText("Time");
	    
	    
	    t1.setTypeface(null, Typeface.BOLD);
	    t2.setTypeface(null, Typeface.BOLD);
	    t3.setTypeface(null, Typeface.BOLD);
	    t4.setTypeface(null, Typeface.BOLD);
	    
	    t1.setTextSize(15);
	    t2.setTextSize(15);
	    t3.setTextSize(15);
	    t4.setTextSize(15);
	    t1.setBackgroundResource(R.drawable.row_border);  
	    t2.setBackgroundResource(R.drawable.row_border);  
	    t3.setBackgroundResource(R.drawable.row_border);
	    t4.setBackgroundResource(R.drawable.row_border);
	    
	    t1.setPadding(dp * 5, 0, 0, 0);
	    t2.setPadding(dp * 5, 0, 0, 0);
	    t3.setPadding(dp * 5, 0, 0, 0);
	    t4.setPadding(dp * 5, 0, dp * 5, 0);
	   
	    row.addView(t1);
	    row.addView(t2);
	    row.addView(t3);
	    row.addView(t4);
	    m_strAlarmTimes = null;
	    m_DayAlarmTable.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }
  
  /**
   * The task's only work is to look up the status text view on the UI thread. NetworkTask writes
   * Status messages into m_tvSystemTime, which is assigned by this task's first run, scheduled
   * with no delay in onCreate.
   */
  public void startTimer() { 
		//-- Timer class to set a task to timer 
		m_timer = new Timer();
		//-- Timer task class here is overrided which extends to abstract class TimerTask
		//-- This task class redefines the functionality what you need run with in Timer thread
		m_TimerTask = new TimerTask() {
				@Override
				public void run() {
		               //- Run inside UI thread to Update UI elements
		               runOnUiThread(new Runnable() {
		                       @Override
		                       public void run() {
		                    	   		if(m_tvSystemTime == null)
		                    	   				m_tvSystemTime = (TextView) findViewById(R.id.tvSystemTime);
		                       }
		               });

				}
		};
}
	
  /**
   * Copies the selected day's alarms to the days checked in a dialog. It does nothing when the
   * selected day has no list in m_objmapProfiles. Example: with Wednesday selected the choices are
   * Sunday, Monday, Tuesday, Thursday, Friday and Saturday, and checking position 3 targets
   * Thursday.
   */
  public void CopyTimes(){
		String str_Day_Name = String.valueOf(m_spinner_Week_days.getSelectedItem());
		m_obj_AlarmWeekList = m_objmapProfiles.get(str_Day_Name);
        if(m_obj_AlarmWeekList != null)
        {
                 int iCount = 0;
		         final ArrayList<Integer> itemsSelected = new ArrayList<Integer>();
		         
		         AlertDialog.Builder builder = new AlertDialog.Builder(this);
		         builder.setTitle("Select Days: ");
		    
		         
		         
		         for(int i = 0;i < Week_daysName.length;i++)
		         {
		        	 	String str_Day = Week_daysName[i];
		        	 
		        	 	if(str_Day_Name.compareTo(str_Day)!=0)
		        	 	{
		        	 		m_ayWeek_items[iCount++] = str_Day;
				        	// m_ayWeek_items receives the six other days in Sunday-first order.
		        	 	}
		         }
		         
		         // No initial checks are passed, so every day starts unchecked. itemsSelected
		         // follows each check and uncheck until Done.
		         builder.setMultiChoiceItems(m_ayWeek_items,null, new DialogInterface.OnMultiChoiceClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int selectedItemId,
		                       boolean isSelected) {
		                   if (isSelected) {
		                       // If the user checked the item, add it to the selected items
		                       itemsSelected.add(selectedItemId);
		                   } 
		                   else if (itemsSelected.contains(selectedItemId)) {
		                       // Else, if the item is already in the array, remove it
		                       itemsSelected.remove(Integer.valueOf(selectedItemId));
		                   }
		               }
		         })
		               // Set the action buttons
		               .setPositiveButton("Done!", new DialogInterface.OnClickListener() {
		                   @Override
		                   public void onClick(DialogInterface dialog, int id) {
		                	   
		                	   for(int i = 0;i<itemsSelected.size();i++)
		                	   {
		                		    
		                		   // itemsSelected holds positions in m_ayWeek_items.
		                		   String str_Day = m_ayWeek_items[itemsSelected.get(i)] ;
		                		   
		                		   // The target day's old list is dropped, so the copy replaces
		                		   // its alarms instead of merging with them.
		                		   CAlarmWeekList obj_TmpAlarmWeekList = m_objmapProfiles.get(str_Day);
		                			 if(obj_TmpAlarmWeekList != null)
		                			 {
		                				    m_objmapProfiles.remove(str_Day);
		                			 }
		                		   CAlarmWeekList obj_TmpAlarmWeekList1 = new CAlarmWeekList(str_Day);
		                		   
		                		   // A new list is built from the hour, minute, second and type of
		                		   // each source alarm. Null entries are skipped.
		                		   for(int iAlarm=0;iAlarm < m_obj_AlarmWeekList.GetAlarmItemCount();iAlarm++)
		                		   {
		                			   			CAlarmTime obj_AlarmTime = m_obj_AlarmWeekList.GetAlarm(iAlarm);
		                			   			if(obj_AlarmTime!=null)
		                			   			{
		                			   					obj_TmpAlarmWeekList1.Add_AlarmMapTableItem(obj_AlarmTime.GetAlarmHour(), obj_AlarmTime.GetAlarmMinute(),
		                			   							obj_AlarmTime.GetAlarmSec(),obj_AlarmTime.GetAlarmType());
		                			   			}
		                		   }
		                		   
		                		   //-- add 
		                		   m_objmapProfiles.put(str_Day,obj_TmpAlarmWeekList1);
		                       }
		                   }
		               })
		               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                   @Override
		                   public void onClick(DialogInterface dialog, int id) {
		                	    
		                   }
		               });
		        
		  Dialog dialog = builder.create();
		  dialog.show();
      }
  }
  /**
   * Shows the app version name from the package manager and the current date and time, formatted
   * when the dialog opens. If the package lookup fails, the text keeps just the VER: prefix.
   */
  public void AboutWindow() {
	  String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
	  String strVersion = "VER:";
	  try {
	      PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	      strVersion+=packageInfo.versionName;
	      
	  } catch (PackageManager.NameNotFoundException e) {
	  }
	  final AlertDialog.Builder aboutWindow = new AlertDialog.Builder(this);
      String AboutDialogMessage = strVersion+ "\nBuild Date:"+currentDateTimeString+"\n Type:Freeware Application\n Website for contact:\n";

	  TextView tx = new TextView(this);
      tx.setText(AboutDialogMessage+"www.vendor-site.example");
      
      aboutWindow.setIcon(R.drawable.ic_launcher);
      aboutWindow.setTitle("About School Bell");
      aboutWindow.setView(tx);
      aboutWindow.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,
                  int which) {
              dialog.dismiss(); 
          }
      });
      
      aboutWindow.show();
  }
  /**
   * Handles one device reply already parsed from JSON by NetworkTask; other codes are ignored.
   * Code 1002 removes the head of the upload queue so the upload handler moves to the next
   * command. When the queue is already empty, 1002 shows a toast instead. Code 1001 shows the data
   * as the firmware version, and 1004 reports the clock update.
   */
  void ProcessData(int lFKTCode,String strDatatyp,String StrData)
  {
	    switch(lFKTCode)
        {
        				case 1002:
        					
        							if(m_NetstrAlarmTimes.size()>0)
        							{
        									m_NetstrAlarmTimes.removeFirst();
        							}else
        							{
        									Toast.makeText(this, "Alarm is updated.", Toast.LENGTH_SHORT).show();
        							}
        							break;
        				
        				case 1001:
				        			Toast.makeText(this, "FW VER:"+StrData, Toast.LENGTH_SHORT).show();
				        			break;
								// Reply to a read query: either "None" or a comma list of "H:M:S"
								// or "H:M:S:type" entries. The rows are shown under the day
								// currently selected in the spinner, not a day named in the reply,
								// and they also replace that day's list in m_objmapProfiles.
								case 1003:
										m_DayAlarmTable.removeAllViews();
										AlrmTable_TitleRow();
										
										// For None the table stays with only its header, and the
										// day's map entry is left as it was, since removal happens
										// only in the other branch.
										if(StrData.compareTo("None")==0)
										{
											Toast.makeText(this, "No Alarm Data Found.", Toast.LENGTH_SHORT).show();
										}else
										{
										
										String[] AlarmDataList = StrData.split(",");
							        			int size = AlarmDataList.length;
							        			String str_Week_days = String.valueOf(m_spinner_Week_days.getSelectedItem());
							        			// The day's list is removed and rebuilt from the
							        			// reply, because each row below is added with
							        			// bUpdateTab true.
							        			m_objmapProfiles.remove(str_Week_days);
							        			int i =0;
							        			
							        			for(;i < size;i++)
							        			{
							        					System.out.println(AlarmDataList[i]);
							        					String[] AlarmTimeList = AlarmDataList[i].split(":");
							        					String strTime = AlarmTimeList[0]+":"+AlarmTimeList[1]+":"+AlarmTimeList[2];
							        					String strValue = "0001";
							        							
						        						// Example: 8:30:10:0002 gives time 8:30:10 and value
						        						// 0002, parsed to 2. That is position 1 in the bell
						        						// spinner, shown as Long. A three-part entry uses
						        						// 0001 and is shown as Short. A non-numeric value,
						        						// or one with no spinner item, ends in the Invalid
						        						// Response toast with no row.
						        						if(AlarmTimeList.length==4)	
						        						{
						        							strValue = AlarmTimeList[3];
						        						}
						        						
						        						try{
						        							AlrmTable_AlarmTime(str_Week_days, strTime, 
								        							String.valueOf(m_spinner_Bell_type.getItemAtPosition(Integer.parseInt(strValue) - 1)),true);
						        						}catch(Exception e)
						        						{
						        							Toast.makeText(this, "Invalid Response", Toast.LENGTH_SHORT).show();
						        						}
						        			}
										}
						        			
				        	
				        			
								break;
								case 1004:
        							
												Toast.makeText(this, "Device RTC Updated", Toast.LENGTH_SHORT).show();
												break;
        		
        		
        }
  }
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.schoo_bell, menu);
		return true;
	}
	/**
	 * The address and port items set m_iInputType and open the edit dialog. Save All writes the
	 * config file, and the Wi-Fi reset item sends a fixed command when a task exists. Exit
	 * finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		switch (item.getItemId())
	    {
	    	case R.id.action_set_serverip:
	    							m_iInputType =5;
	    							GetUserInput_AppSetting();
	    		break;
	    	case R.id.action_set_serverport:
	    								m_iInputType =2;
	    								GetUserInput_AppSetting();
	    		break;
	    	// Only the device config is written, to the same file onCreate reads. Address and port
	    	// edits stay in memory until this runs.
	    	case R.id.action_save_ALL:
	    							try{
	    								String FilePath = getFilesDir().getAbsolutePath();
			    		        		FilePath=FilePath+"/"+m_filename;
			    		        		
	    					  			FileOutputStream fos = new FileOutputStream(FilePath);
	    					  			ObjectOutputStream out = new ObjectOutputStream(fos);
	    					  			out.writeObject(m_objDeviceConfig);
	    					  			out.close();
	    					  		}catch(Exception e)
	    					  		{
	    					  			e.printStackTrace();	
	    					  		}
	    		break;
	    		case R.id.action_reset_wifi:
	    						if(m_networktask != null)
	    						{
	    								String strValue = "P03ED0000000000000\r\n";
	    								m_networktask.SendDataToNetwork(strValue);
	    						}else
	    						{
	    								Toast.makeText(this, "Device is not connected.", Toast.LENGTH_LONG).show();
	    						}
	    		break;
	    		
        case R.id.action_exit:
        						finish();
        						break;
        default:
        			bRet = super.onOptionsItemSelected(item);
	    }
		
		return bRet;
	}
  /**
   * m_iInputType picks the field being edited: 2 for the port, 5 for the address. Empty input, or
   * a port that is not a number, changes nothing, and types 1, 3 and 4 change nothing on OK.
   */
  private void GetUserInput_AppSetting()
  {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      
      // Set up the title to the dialog
      builder.setTitle("School Bell.");
    
      // Set up the input
      m_strText="";
      
      
      final EditText input = new EditText(this);
      // Specify the type of input expected;
      switch(m_iInputType)
      {
      						// Types 1 and 2 prefill the current port and type 5 the current
      						// address. Types 3 and 4 only set the keyboard and leave the field
      						// empty.
      						case 1://-- configure server ip:port
      						case 2: //-- configure only server port
      								input.setText(String.valueOf(m_objDeviceConfig.GetIP_Port()));
      								break;
      						case 3://-- Capital characters
      								input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    	  							break;
      						case 4://-- Number
      								input.setInputType(InputType.TYPE_CLASS_NUMBER);
      								break;
    	  			case 5://-- configure server ip
    	  							input.setText(m_objDeviceConfig.GetWIFI_IP());
								    input.setInputType(InputType.TYPE_CLASS_TEXT);
								    break;
      }
      
      builder.setView(input);
      
      // Set up the buttons
      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
          @Override
          public void onClick(DialogInterface dialog, int which) {
              // The field is read and m_iInputType is checked when OK is clicked, not when the
              // dialog was built. Example: entering 9000 with type 2 sets the port to 9000.
              m_strText = input.getText().toString();
              if(m_strText.length() > 0 )
              {
            	  	  switch(m_iInputType)
            	  	  {
            	  	  					case 1:
            	  								break;
            	  						case 2: //-- configure only server port
            	  								if(m_strText.length() > 0)
            	  								{
            	  									// The port text is parsed as a decimal integer; text that
            	  									// is not one leaves the port as it was.
            	  									try{
            	  										m_objDeviceConfig.SetIP_Port(Integer.parseInt(m_strText));
            	  									}catch(NumberFormatException e)
            	  									{
            	  										e.printStackTrace();
            	  									}
            	  								}
            	  								break;
				            	  		case 5:
														// -- Set IP Address
														if(m_strText.length() > 0)
										    			{
										    				m_objDeviceConfig.SetWIFI_IP(m_strText);
										    			}
				            	  				break;
            	  			}
              }
          }
      });
      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
          }
      });

      builder.show();
  }
  
  /**
   * Queues one command per day for the whole working set, then starts a progress dialog and a
   * ticking thread that drives the upload handler. A day with a list becomes qa, its three-letter
   * tag, the text GetAllAlarmTimes returns, and CRLF. Each of the seven days missing from the map
   * becomes its tag followed by None, such as qaMON,None. Entries are appended behind whatever the
   * queue still holds.
   */
  private void ApplyAllDaysAlarm()
  {
		// Map entries come in HashMap iteration order, so the per-day commands have no fixed day
		// order. The None commands that follow go from Sunday to Saturday.
		for (Map.Entry<String, CAlarmWeekList> entry : m_objmapProfiles.entrySet()) {
			CAlarmWeekList objAlarmWeekList= entry.getValue();
    	 if(objAlarmWeekList != null)
    	 {
    		    // Lower-cased before matching, so a day name in any case gets its tag. A name
    		    // matching none of the seven gets no tag at all.
    		    String str_Week_days= objAlarmWeekList.GetWeekDay().toLowerCase();
    	    		String strAlarmTimes = objAlarmWeekList.GetAllAlarmTimes();
    	    		String strValue = "qa";
    	    		if(str_Week_days.compareTo("sunday")==0)
    	    				strValue+= "SUN";
    	    		if(str_Week_days.compareTo("monday")==0)
    	    				strValue+= "MON";
    	    		if(str_Week_days.compareTo("tuesday")==0)
	    				strValue+= "TUE";
    	    		if(str_Week_days.compareTo("wednesday")==0)
	    				strValue+= "WED";
    	    		if(str_Week_days.compareTo("thursday")==0)
	    				strValue+= "THU";
    	    		if(str_Week_days.compareTo("friday")==0)
	    				strValue+= "FRI";
    	    		if(str_Week_days.compareTo("saturday")==0)
	    				strValue+= "SAT";
    	    		
    	    		strValue +=strAlarmTimes;
    	    		strValue +="\r\n";
    	    		m_NetstrAlarmTimes.add(strValue);
    	    		
    	    		
    	    		
    	 }
    	
		}
		CAlarmWeekList objAlarmWeekList = m_objmapProfiles.get("Sunday");
		if(objAlarmWeekList == null)
		{	
			m_NetstrAlarmTimes.add("qaSUN,None\r\n");
		}
		
		objAlarmWeekList = m_objmapProfiles.get("Monday");
		if(objAlarmWeekList == null)
		{	
			m_NetstrAlarmTimes.add("qaMON,None\r\n");
		}
		objAlarmWeekList = m_objmapProfiles.get("Tuesday");
		if(objAlarmWeekList == null)
		{	
			m_NetstrAlarmTimes.add("qaTUE,None\r\n");
		}
		objAlarmWeekList = m_objmapProfiles.get("Wednesday");
		if(objAlarmWeekList == null)
		{	
			m_NetstrAlarmTimes.add("qaWED,None\r\n");
		}
		objAlarmWeekList = m_objmapProfiles.get("Thursday");
		if(objAlarmWeekList == null)
		{	
			m_NetstrAlarmTimes.add("qaTHU,None\r\n");
		}
		objAlarmWeekList = m_objmapProfiles.get("Friday");
		if(objAlarmWeekList == null)
		{	
			m_NetstrAlarmTimes.add("qaFRI,None\r\n");
		}
		objAlarmWeekList = m_objmapProfiles.get("Saturday");
		if(objAlarmWeekList == null)
		{	
			m_NetstrAlarmTimes.add("qaSAT,None\r\n");
		}
		
			//-- Display Progress dialog
		    m_uploadProgressDialog = new ProgressDialog(SchooBellActivity.this);
		    // Each command sent adds one step out of 100. Example: seven queued commands, each
		    // acknowledged within a second, reach 7 after seven ticks, and the eighth tick,
		    // finding the queue empty, fills the bar.
		    m_uploadProgressDialog.setMax(100);
		    m_uploadProgressDialog.setMessage("Its loading....");
		    m_uploadProgressDialog.setTitle("Uploading Alarm Profiles");
		    m_uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    m_uploadProgressDialog.show();

		    //-- Ticks the upload handler once per second
		    new Thread(new Runnable() {
		     public void run() {
		      try {
		       while (m_uploadProgressDialog.getProgress() <= m_uploadProgressDialog
		         .getMax()) {
		        Thread.sleep(1000);
		        handle.sendMessage(handle.obtainMessage());
		        // The handler pushes progress to the maximum once the queue is empty; that is the
		        // only point where the dialog is dismissed and this thread ends.
		        if (m_uploadProgressDialog.getProgress() == m_uploadProgressDialog
		          .getMax()) {
		        	m_uploadProgressDialog.dismiss();
		        	break;
		        }
		       }
		      } catch (Exception e) {
		    	  e.printStackTrace();
		      }
		     }
		    }).start();
		
  }

	//-- Upload progress: sends the next queued alarm string
	Handler handle = new Handler() {
		   @Override 
		   public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    if(m_networktask!=null)
		    {
		    		if(m_NetstrAlarmTimes.size()>0)
		    		{
		    				String strMsg = m_NetstrAlarmTimes.getFirst();
		    				m_networktask.SendDataToNetwork(strMsg);
		    				m_uploadProgressDialog.incrementProgressBy (1);
		    		}
		    		else
		    		{
		    				m_uploadProgressDialog.incrementProgressBy (m_uploadProgressDialog.getMax() - m_uploadProgressDialog.getProgress ()); 
		    		}
		    }
		   }
	 };
  /**
   * Dispatches every button in the layout by view id. Buttons that send a command directly check
   * for a started NetworkTask and show a toast when there is none.
   */
  @Override
  public void onClick(View v) {
    // Firing Action for Buttons
    
    switch (v.getId() ){
    						// Clears m_bScanBoard so the scan result is read as Wi-Fi credentials.
    						// The result arrives in onActivityResult.
    						case R.id.btn_BoardQR_Connect:
    																m_bScanBoard =false;
			    													m_qrScan.initiateScan();
    								break;
    						// The old client is stopped first so its task can finish before the
    						// new one. The port goes in as text, and doInBackground parses it.
    						case R.id.btn_Connect_ToDevice:
						        								closeConnection();
						        								m_networktask = new NetworkTask();
						        								m_networktask.execute(m_objDeviceConfig.GetWIFI_IP(),String.valueOf(m_objDeviceConfig.GetIP_Port()));
						        					break;
    						case R.id.buttonFwVersion:
								        							
        						{
																	String strValue;
	        																if(m_bSwitch)
	        																{
	        																		m_btn_FwVersion.setText("Dev ON");
	        																		m_bSwitch = false;
	        																		strValue = "qb0\r\n";
	        																}else
	        																{
	        																		m_btn_FwVersion.setText("Dev OFF");
	        																		m_bSwitch = true;
	        																		strValue = "qb1\r\n";
	        																}
	        																if(m_networktask == null)
	        																{
	        																		Toast.makeText(this, "Please connect to Device.", Toast.LENGTH_SHORT).show();
	        																}else
	        																{
	        																		m_networktask.SendDataToNetwork(strValue);
	        																}
		        									break;
								        							
								        							
        						}
    						
    						
    						// Speech is offered only while a task exists. The recognized words are
    						// acted on in onActivityResult.
    						case R.id.buttonVOCCmd:
    										if(m_networktask != null)
    										{
    												promptSpeechInput();
    										}
    										else
    										{
    											Toast.makeText(this, "Please connect to Device.", Toast.LENGTH_SHORT).show();
    										}
	    								break;
	    						case R.id.btn_About:
	    								AboutWindow();
	    								break;
	    								
	    								
	    						// Saves the working map under the selected profile name. The list
	    						// is cleared and refilled from the map values in HashMap order.
	    						// AddAlrmTimes is tried first, and UpdateAlrmTimes is used when it
	    						// returns false. An empty map saves nothing.
	    						case R.id.btn_Save_Profile:
        																	{
	    																			String str_Profile_Name = String.valueOf(m_spinner_Profile_type.getSelectedItem());
	    																			
	    																			if(m_objAlarmWeekList != null)
	    																				m_objAlarmWeekList.clear();
	    																			
	    																			for (Map.Entry<String, CAlarmWeekList> entry : m_objmapProfiles.entrySet())
	    																			{
	    																			   if(m_objAlarmWeekList == null)
	    																					   m_objAlarmWeekList = new ArrayList<CAlarmWeekList>();
	    																				m_objAlarmWeekList.add(entry.getValue());
	    																			}
	    	
	    																			
	    																			if(m_objAlarmWeekList != null)
	    																			{
	    																					if(m_objAlarmWeekList.size() >0)
	    																					{
	    																							boolean bRet = CLorroZoDB.getInstance(this).AddAlrmTimes(str_Profile_Name, m_objAlarmWeekList);
	    																							if(!bRet)
	    																									CLorroZoDB.getInstance(this).UpdateAlrmTimes(str_Profile_Name, m_objAlarmWeekList);
	    																					}
	    																			}
	    																			            
    																			break;
        																	}
	    						// The spinner entry is removed only when CLorroZoDB reports the
	    						// profile deleted. The working map and table are left unchanged.
	    						case R.id.btn_Del_Profile:
	    																	{
     																				 String str_Profile_Name = String.valueOf(m_spinner_Profile_type.getSelectedItem());
	    																			if(CLorroZoDB.getInstance(this).RemoveAlrmTimes(str_Profile_Name))
	    																			{
	    																					m_ProfiledataAdapter.remove(str_Profile_Name);
	    																					m_ProfiledataAdapter.notifyDataSetChanged();
	    																			}
	    																			break;
	    																	}
	    						// Asks for a name and stores it with an empty list; empty input
	    						// does nothing. When AddAlrmTimes returns false the name is
	    						// reported as found; otherwise it is appended to the spinner.
	    						// m_objmapProfiles is not cleared, so the current days stay in the
	    						// working set until another profile is selected.
	    						case R.id.btn_New_Profile:
	    																	{
	    																			
	    																			
			    																 LayoutInflater li = LayoutInflater.from(this);
			    																 View promptsView = li.inflate(R.layout.prompts, null);
			    	
			    																 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			    	
			    																			// set prompts.xml to alertdialog builder
			    																 alertDialogBuilder.setView(promptsView);
			    	
			    																 final EditText userInput = (EditText) promptsView
			    																.findViewById(R.id.editTextDialogUserInput);
			    	
			    																			// set dialog message
			    																alertDialogBuilder
			    																.setCancelable(false)
			    																.setPositiveButton("OK",
			    																  new DialogInterface.OnClickListener() {
			    																    public void onClick(DialogInterface dialog,int id) {
			    																    				if(userInput.getText().length()>0)
			    																    				{
			    																    							m_objAlarmWeekList = new ArrayList<CAlarmWeekList>();
			    																			    					boolean bRet = CLorroZoDB.getInstance(context).AddAlrmTimes(userInput.getText().toString(), m_objAlarmWeekList);
			    	
			    																			    				if(!bRet)
			    																			    				{
			    																			    						AlertDialog alertDialog = new AlertDialog.Builder(SchooBellActivity.this).create();
			    															        
			    																			    						alertDialog.setTitle("Alert");
			    																			    						alertDialog.setMessage("Profile:"+userInput.getText().toString()+" Found.");
   
			    																			    						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", 
			    																			    							new DialogInterface.OnClickListener(){

			    																			    								 public void onClick(DialogInterface dialog,int which) {
			    																			    								        dialog.dismiss();                                                                          
			    																			    								 }
			    																			    							});
	    																			    						alertDialog.show();
	    																			    				}else
	    																			    				{
	    																			    						m_ProfiledataAdapter.add(userInput.getText().toString());
	    																			    						m_ProfiledataAdapter.notifyDataSetChanged();
	    																			    					  
	    																			    				}
			    																    				}
	    																    }
	    	
	    																  })
			    																.setNegativeButton("Cancel",
			    																  new DialogInterface.OnClickListener() {
			    																    public void onClick(DialogInterface dialog,int id) {
			    																			    			dialog.cancel();
	    																    }
			    																  });
	    	
			    																 // create alert dialog
			    																 AlertDialog alertDialog = alertDialogBuilder.create();
			    	
			    																 // show it
			    																 alertDialog.show();
			    																			
			    																			
    																			break;
	    																	}
	    						case R.id.btn_Apply_Profile:
										    										ApplyAllDaysAlarm();
										    										break;
	    						// The month is sent one-based because Time.month counts from 0.
	    						// The %k hour runs 0 to 23 and is padded with a space, while %M
	    						// and %S are two digits. So 9 h 5 min 7 s becomes a leading space
	    						// followed by 9,05,07.
	    						case R.id.btn_Device_RTC_UPDATE:
        						{
																//-- Send RTC time, format: qsYYYY,M,D,H,MM,SS
								        							
								        							//-- Set time stamp  
		        													Time today = new Time(Time.getCurrentTimezone());  
		        													today.setToNow();
		            
		        													String strValue = "qs"+ today.year+",";
		        													strValue+= String.valueOf(today.month+1)+",";
		        													strValue+= today.monthDay + "," ;
		        													strValue+= today.format("%k,%M,%S");
		        													strValue +="\r\n";
		        													
		        													if(m_networktask == null)
		        													{
		        														Toast.makeText(this, "Please connect to Device.", Toast.LENGTH_SHORT).show();
		        													}else
		        													{
		        														m_networktask.SendDataToNetwork(strValue);
		        													}
		
								        	break;
								    }
	    						
	    						   				
	    						// The picker starts at the current time in 12-hour mode. The
	    						// chosen time is stored with seconds fixed at 10 and no zero
	    						// padding, so 7:05 becomes 7:5:10. The row shows the bell
	    						// spinner's label and goes into the map with bell type 1.
	    						case R.id.btn_Select_alrmTime:
														    	final Calendar c = Calendar.getInstance();
															 mHour = c.get(Calendar.HOUR_OF_DAY);
													         mMinute = c.get(Calendar.MINUTE);
													    	
													         
													         
													    	TimePickerDialog timePickerDialog;
													    	// Launch Time Picker Dialog
													    	timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
																
																@Override
																public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
																		String str_Week_days = String.valueOf(m_spinner_Week_days.getSelectedItem());
																		String strValue = String.valueOf(hourOfDay)+":";
																			   strValue +=String.valueOf(minute)+":";
																			   strValue +=String.valueOf(10);
																		
																		AlrmTable_AlarmTime(str_Week_days,strValue,
																				String.valueOf(m_spinner_Bell_type.getSelectedItem()),true);
																		
																}
															}, mHour, mMinute, false);
													    	
													    	timePickerDialog.show();
					
								        							
					
				        	break;
				        
				    // Copies the selected day's alarms onto other days through CopyTimes.
				    case R.id.btn_copy_alrmTime:
				    								            							CopyTimes();
				    								            							break;
				    								            							
	    						// Sends qa alone, with no day tag or times, followed by CRLF.
	    						case R.id.buttonRstDev:
	    																{
	    																			//-- Reset device command: qa\r\n
	    																			
	    																			String strValue = "qa";
		    								        										strValue +="\r\n";
		    								        										if(m_networktask == null)
		        																		{
	        																				Toast.makeText(this, "Please connect to Device.", Toast.LENGTH_SHORT).show();
	        																		}else
	        																		{
	        																				m_networktask.SendDataToNetwork(strValue);
	        																		}
	    																			break;
	    																			
	    																	}
	    						
	    						// Sends the rows now in the table as one command: qa, the selected
	    						// day's tag with a comma, m_strAlarmTimes and CRLF. Example:
	    						// Monday with two rows added while Short is selected sends
	    						// qaMON,8:30:10:0001,9:0:10:0001 and CRLF. The map is not
	    						// consulted, only what the table has collected since its last
	    						// header.
	    						case R.id.buttonUploadToDevice:
																{
																		//-- Only the title row present means no alarms
																		if(m_DayAlarmTable.getChildCount()==1)
																		{
																				Toast.makeText(this, "Please Add Alarm.", Toast.LENGTH_SHORT).show();
																		}else
																		{
																				String str_Week_days = String.valueOf(m_spinner_Week_days.getSelectedItem());
															        			String strValue = "qa";
							                        		    	    		if(str_Week_days == "Sunday")
							                        		    	    				strValue+= "SUN,";
							                        		    	    		if(str_Week_days == "Monday")
							                        		    	    				strValue+= "MON,";
							                        		    	    		if(str_Week_days == "Tuesday")
							    	                        		    	    			strValue+= "TUE,";
							                        		    	    		if(str_Week_days == "Wednesday")
							    	                        		    	    			strValue+= "WED,";
							                        		    	    		if(str_Week_days == "Thursday")
							    	                        		    	    			strValue+= "THU,";
							                        		    	    		if(str_Week_days == "Friday")
							    	                        		    	    			strValue+= "FRI,";
							                        		    	    		if(str_Week_days == "Saturday")
							    	                        		    	    			strValue+= "SAT,";
							                        		    	    		
							                        		    	    		strValue +=m_strAlarmTimes;
							                        		    	    		strValue +="\r\n";
						                        		    	    		if(m_networktask == null)
						    																		{
					    																				Toast.makeText(this, "Please connect to Device.", Toast.LENGTH_SHORT).show();
					    																		}else 
					    																		{
					    																				m_networktask.SendDataToNetwork(strValue);
					    																		}
					    																		
																		}
								        							
								        		break;
	    						}
									// If the reply comes back as code 1003, ProcessData draws it
									// under whatever day the spinner shows when it arrives.
									// Changing the day in between files the rows under the new
									// day.
									case R.id.buttonReadAlrm:
																{
																		//-- Format to query alarm : qaSUN, qaMON, qaTUE....
																		String str_Week_days = String.valueOf(m_spinner_Week_days.getSelectedItem());
											        					String strValue = "qa";
						                        		    	    		if(str_Week_days == "Sunday")
						                        		    	    				strValue+= "SUN";
						                        		    	    		if(str_Week_days == "Monday")
						                        		    	    				strValue+= "MON";
						                        		    	    		if(str_Week_days == "Tuesday")
						                        		    	    				strValue+= "TUE";
						                        		    	    		if(str_Week_days == "Wednesday")
						                        		    	    				strValue+= "WED";
						                        		    	    		if(str_Week_days == "Thursday")
						                        		    	    				strValue+= "THU";
						                        		    	    		if(str_Week_days == "Friday")
						                        		    	    				strValue+= "FRI";
						                        		    	    		if(str_Week_days == "Saturday")
						                        		    	    				strValue+= "SAT";
						                        		    	    		
						                        		    	    		
						                        		    	    		strValue +="\r\n";
						                        		    	    		
						                        		    	    		if(m_networktask == null)
			        																		{
			        																				Toast.makeText(this, "Please connect to Device.", Toast.LENGTH_SHORT).show();
			        																		}else
			        																		{
			        																				m_networktask.SendDataToNetwork(strValue);
			        																		}
																		break;
																}
									case R.id.buttonClearAlarm:
																{
								        							
																		//-- Format to clear alarm : qaSUN,None
								        							if(m_DayAlarmTable.getChildCount()==1)
																	{
																		Toast.makeText(this, "Please Add Alarm.", Toast.LENGTH_SHORT).show();
																	}else
																	{
										        					String str_Week_days = String.valueOf(m_spinner_Week_days.getSelectedItem());
													        		String strValue = "qa";
										                		    	    		
										                		    	    		if(str_Week_days == "Sunday")
										                		    	    				strValue+= "SUN,";
										                		    	    		if(str_Week_days == "Monday")
										                		    	    				strValue+= "MON,";
										                		    	    		if(str_Week_days == "Tuesday")
										                		    	    				strValue+= "TUE,";
										                		    	    		if(str_Week_days == "Wednesday")
										                		    	    				strValue+= "WED,";
										                		    	    		if(str_Week_days == "Thursday")
										                		    	    				strValue+= "THU,";
										                		    	    		if(str_Week_days == "Friday")
										                		    	    				strValue+= "FRI,";
										                		    	    		if(str_Week_days == "Saturday")
										                		    	    				strValue+= "SAT,";
										                		    	    		
  													                		    	    		strValue +="None";
														    
														    					strValue +="\r\n";
														    					if(m_networktask == null)
			    																{
		    																				Toast.makeText(this, "Please connect to Device.", Toast.LENGTH_SHORT).show();
		    																}else
		    																{
		    																				m_networktask.SendDataToNetwork(strValue);
		    																}
																	}
																		break;
																	  
																}
	    	}
  }

    /**
     * Shows or hides the connection progress dialog
     * @param bConnect
     *            true: show with the given message
     *            false: dismiss if showing
     */
    private void showHideProgressDialog(boolean bConnect,String strMessage) {
    
    	if(bConnect)
    	{
            // A new dialog is built on each show. It ignores the back key and closes only through
            // its Cancel button or a hide call.
            m_progressdialog = new ProgressDialog(this);
            m_progressdialog.setMessage(strMessage);
            
            m_progressdialog.setCancelable(false);
            
            m_progressdialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	
                	m_progressdialog.dismiss();
                }

                
            });
            
            m_progressdialog.show();
    	}else
    	{
    		if(m_progressdialog.isShowing()){
                m_progressdialog.dismiss();
            }
    	}
        
    }

    /**
     * Order matters: ProcessData turns a reply value n into spinner position n - 1, so 1 is Short,
     * 2 is Long and 3 is Medium.
     */
    void AddBellTypes()
    {
    			m_spinner_Bell_type = (Spinner) findViewById(R.id.spinner_Bell_type);

	    		List<String> list = new ArrayList<String>();
	    		list.add("Short");
	    		list.add("Long");
	    		list.add("Medium");
			
	    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	    		          android.R.layout.simple_spinner_item, list);
	    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		
	    		
	    		m_spinner_Bell_type.setAdapter(dataAdapter);
	    		
    }
    
    /**
     * Maps the selected label to the code that ProcessData maps back by position: Short is 0001,
     * Long is 0002 and Medium is 0003. Any other selection gives null.
     */
    public String GetBellType()
    {
    				 String str_Bell_Type= String.valueOf(m_spinner_Bell_type.getSelectedItem());
    				 String str_Bell = null;
    				 
    				 if(str_Bell_Type == "Short")
 							   str_Bell = "0001";
 					 if(str_Bell_Type == "Long")
 						 	str_Bell = "0002";
 					 if(str_Bell_Type == "Medium")
 						 	str_Bell = "0003";
 					 return str_Bell;
 					 
    }
    /**
     * Fills the day spinner Sunday first and installs the listener that redraws the table from
     * m_objmapProfiles for the chosen day. Rows are drawn with the label Short and with bUpdateTab
     * false, so switching days leaves the map unchanged. The header rebuild restarts
     * m_strAlarmTimes for the new day.
     */
    public void AddWeekDays()
    {
    			
    				// Spinner Drop down elements
		    		m_spinner_Week_days = (Spinner) findViewById(R.id.spinner_Week_days);
		    		 
		    		List<String> list = new ArrayList<String>();
		    		list.add("Sunday");
		    		list.add("Monday");
		    		list.add("Tuesday");
		    		list.add("Wednesday");
		    		list.add("Thursday");
		    		list.add("Friday");
		    		list.add("Saturday");
			
		    		// Creating adapter for spinner
		    		
		    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		    		          android.R.layout.simple_spinner_item, list);
		 
		    		
		    		
		    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    		
		    		m_spinner_Week_days.setOnItemSelectedListener(new OnItemSelectedListener() {
					    @Override
					    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					       String str_Week_days = String.valueOf(m_spinner_Week_days.getSelectedItem()); 
					       
					       m_DayAlarmTable.removeAllViews();
					       AlrmTable_TitleRow();
					       
					       CAlarmWeekList obj_AlarmWeekList = m_objmapProfiles.get(str_Week_days);
					       
					       if(obj_AlarmWeekList != null)
					       {
					    	   		int iItemCount =obj_AlarmWeekList.GetAlarmItemCount();
					    	   		int i = 0 ;
					    	   		for(i=0;i<iItemCount;i++)
					    	   		{
					    	   			AlrmTable_AlarmTime(str_Week_days, obj_AlarmWeekList.GetAlarmTime(i),  "Short",false);
					    	   		}
					       }
					    }

					    @Override
					    public void onNothingSelected(AdapterView<?> parentView) {
					       
					    }

					});

		    		
		    		m_spinner_Week_days.setAdapter(dataAdapter);
    }
    
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	  IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
          
          if (requestCode == REQ_CODE_SPEECH_INPUT) {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> res = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String strSpeech = res.get(0);
                    Toast toast_speech = Toast.makeText(this,strSpeech, Toast.LENGTH_LONG);
                    
                    
                 
               	 		toast_speech.show();
                    // Exact, case-sensitive match on the first recognized phrase. switch on sends
                    // qb1 and switch off sends qb0, the same commands as the toggle button,
                    // without changing m_bSwitch or its label.
                    if(strSpeech.compareTo("switch on")==0)
                    {
                    	String strValue = "qb1\r\n";
                    	if(m_networktask!=null)
            	  			{
            				    	  m_networktask.SendDataToNetwork(strValue);
            				}
                    }
                    else if(strSpeech.compareTo("switch off")==0)
                    {
                    	String strValue = "qb0\r\n";
                    	if(m_networktask!=null)
            	  			{
            				    	  m_networktask.SendDataToNetwork(strValue);
            				}
                    }
                }
          }
          else {
                if(result.getContents() == null) {
                    Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
                } else {
                   // If QRCode has kv data
                    
                             String strWifi = result.getContents();
                             Toast.makeText(this, "Result Found:"+strWifi, Toast.LENGTH_LONG).show();
                             if(!m_bScanBoard)
                             {	
                            	 	// WIFI INFO
	                            String[] wifiList = strWifi.split(",");
	                            
	                            if(wifiList.length > 1 ) {
	                            	
	                                            String strWifiName= wifiList[0];
	                                            String strWifiPassword = wifiList[1];
	                                            Toast.makeText(this, "Result Found:"+strWifiName+";"+strWifiPassword, Toast.LENGTH_LONG).show();
	                                            // The connection is requested only when a scan finds
	                                            // the named network. Otherwise the toast says the
	                                            // device is not powered.
	                                            if(CWifiManagar.getInstance().scanWifi(m_WifiIf,strWifiName))
	                                            {
	                                            		CWifiManagar.getInstance().requestWIFIConnection(m_WifiIf,strWifiName,strWifiPassword);
	                                            		Toast.makeText(this, "Connected To Device-WiF.", Toast.LENGTH_LONG).show();
	                                            }else
	                                            {
	                                            	  Toast toast_scan = Toast.makeText(this,"Wifi-ID("+wifiList[0]+") Device is not powered.",Toast.LENGTH_LONG);
	                  							  	  toast_scan.show();
	                                            }
	                            
	                    		}
                             }
                }
          }
    }
	
    /**
     * Background task owning the board connection. doInBackground creates and runs CSocketClient,
     * whose callback turns replies into progress values. Sends are also routed through
     * publishProgress, so onProgressUpdate on the main thread does both the socket writes and the
     * reply handling. Values are tagged Send, Status or JSON before a # separator.
     */
    public class NetworkTask extends AsyncTask<String, String, CSocketClient> {		
		private CSocketClient 			m_TcpLorroZoClient = null;
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			 // Split at every #, and only part 1 is used, so a payload holding # is cut there:
			 // Send#a#b sends a.
			 String[] ProgressDataList = values[0].split("#");
			 
			 if(ProgressDataList[0].compareTo("Send")==0)
			 {
			      if (m_TcpLorroZoClient != null) 
			      {
			    	  		m_TcpLorroZoClient.sendMessage(ProgressDataList[1]);
	    		  }
			 }else if(ProgressDataList[0].compareTo("Status")==0)
			 {
				 	m_tvSystemTime.setText(ProgressDataList[1]);
			 }
			 else if(ProgressDataList[0].compareTo("JSON")==0)
			 {
				 
					 try {
							String strValue = ProgressDataList[1];
							
				        	// The reply needs the keys code, datatyp and data, with code readable
				        	// as an integer. A missing key throws JSONException and the reply is
				        	// dropped. Example: code 1001 with data abc reaches ProcessData and
				        	// shows FW VER:abc.
				        	JSONObject wrapperObject = new JSONObject(strValue);
				        	
				        	String strFKTCode = wrapperObject.getString("code");
				        	
				        	int    lFKTCode = Integer.parseInt(strFKTCode);
				        	ProcessData(lFKTCode,wrapperObject.getString("datatyp"),wrapperObject.getString("data"));
						 
					 	} catch (JSONException e) {
							e.printStackTrace();
						}
			 }
			
		}

	  /**
	   * true means the command was queued for onProgressUpdate, not that it was written; the write
	   * happens later on the main thread. It returns false when the task has no client, either
	   * before connecting or after a failed connect.
	   */
	  public boolean SendDataToNetwork(final String cmd) {
		    boolean bRet = true;
	    	try {
	    			  
	    			  if (m_TcpLorroZoClient != null) 
	    			  {
			    			  Log.i("AsyncTask", "SendDataToNetwork: Writing received message to socket");
			    			  publishProgress("Send#"+cmd);
		    		  }else {
			    			  bRet=false;
			    			  Log.i("AsyncTask", "SendDataToNetwork: Cannot send message. Socket is closed");
	    			  }
		    		} catch (Exception e) {
		    					bRet=false;
		                        Log.i("AsyncTask", "SendDataToNetwork: Message send failed. Caught an exception");
		            }
	    	   return bRet;
    	        
	  }
	  @Override
	    protected CSocketClient doInBackground(String... message) {
	        //-- Create the socket client once and run it on this background thread
	        if(m_TcpLorroZoClient == null)
	        {
	        	int iPort = Integer.valueOf(message[1]);
	        	m_TcpLorroZoClient = new CSocketClient(message[0],iPort, new CSocketClient.OnMessageReceived() {
	                @Override
	                public void messageReceived(int iValue,String message) {
	                	if(message.length() > 0)
	                	{	
	                			Log.i("Debug", "Data Response:"+String.valueOf(iValue));
	                			switch(iValue)
	                			{
	                									case 0:
				                									   publishProgress("Status#"+"Connect To Device Not OK.");
															       Log.i("Debug", "Connect Error:"+message);
															       // Clearing the client makes later SendDataToNetwork
															       // calls return false and lets closeConnection skip
															       // this task.
															       m_TcpLorroZoClient = null;
															       break;
				                									   
					                					case 1:
								                						publishProgress("Status#"+"Connect To Device OK.");
								                						break;
					                					default:
																		Log.i("Debug", message);
																		publishProgress("JSON#"+message);
								                						break;
	                										
	                			}
	                	}
	                }
	            });
	        	m_TcpLorroZoClient.run();
	        }else
	        {
	        	// A task that already has a client only records a status entry and returns without
	        	// connecting again.
	        	m_StatusMessageList.add("1001,Connect To Device Not OK.");
	        }

	        return null;
	    }
	    
  }
  
}
