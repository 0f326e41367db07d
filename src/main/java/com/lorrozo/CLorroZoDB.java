/*
 * Stores alarm profiles in a single SQLite table through a process-wide SQLiteOpenHelper. Each row
 * has a random UUID, a unique profile name and a blob holding a Java-serialized
 * List<CAlarmWeekList>. AddAlrmTimes inserts a row, UpdateAlrmTimes replaces only the blob,
 * RemoveAlrmTimes deletes by name, getAllDataObject turns the blob back into the list, and
 * getAllProfileList lists every name with its id. The profile name is the key for every lookup,
 * and reading a blob requires CAlarmWeekList and CAlarmTime to stay serialization-compatible.
 */
package com.lorrozo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CLorroZoDB extends SQLiteOpenHelper {
 
    // Logcat tag
    private static final String LOG = "DatabaseHelper";
 
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "LorroZoManager";
 
    // Table Names
    private static final String TABLE_BellTable = "LorroZoTable";
 
    // Common column names
    private static final String KEY_BELL_ID   = "BELL_ID";
    private static final String KEY_BELL_NAME = "BELL_NAME";
    /**
     * Declared not null and unique, so a second row with the same profile name is rejected, and
     * update, delete and lookup by name each reach at most one row.
     */
    private static final String BELL_CFG_NAME = "BELL_CFG_NAME";
    private static final String KEY_BELL_DATA  = "BELL_DATA";
    
    // Table Create Statements
    // Bell table create statement
    private static final String CREATE_TABLE_BellTable = "CREATE TABLE "
            + TABLE_BellTable + "(" 
            + KEY_BELL_ID + " TEXT," 
    		+ KEY_BELL_NAME + " TEXT ,"
     		+BELL_CFG_NAME +" TEXT not null unique,"
    		+ KEY_BELL_DATA  + " blob)";
 
    private static CLorroZoDB sInstance;

    /**
     * Synchronized so that two threads calling it first at once still share one helper; the
     * application context is kept so no shorter-lived context is held.
     */
    public static synchronized CLorroZoDB getInstance (Context context) {
        if (sInstance == null) {
          sInstance = new CLorroZoDB(context.getApplicationContext());
        }
        return sInstance;
      } 
    
    
    public CLorroZoDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
 
        // creating required tables
    	db.execSQL(CREATE_TABLE_BellTable);
    }
 
    /**
     * Runs only when DATABASE_VERSION is raised, and discards every stored profile rather than
     * migrating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_BellTable);
    	 
        // create new tables
        onCreate(db);
    }
    /**
     * Each entry is the profile name and its id joined by a comma, for example "Home,<id>"; an
     * empty table gives an empty list.
     */
    public List<String> getAllProfileList ()
    	{
    		List<String> profileList = new ArrayList<String>();
    		 String selectQuery = "SELECT  * FROM " + TABLE_BellTable +" ;";
    		 SQLiteDatabase  db = this.getWritableDatabase();
    	     Cursor c = db.rawQuery(selectQuery, null);
    	     
    	     try {
    	    	 if (c.moveToFirst()) {
    	            	
    	             do {
    	            	 	String str_Temp = c.getString((c.getColumnIndex(BELL_CFG_NAME)));
    	            	 	str_Temp+=","+ c.getString((c.getColumnIndex(KEY_BELL_ID)));
    	            	
    	            	
    	            	  	profileList.add(str_Temp);
    	            	  
    	            	
    	                } while (c.moveToNext());
    	            }
    	     }
    	     catch (SQLiteException e) {
                 // SQLite errors are rethrown unless their message starts with this prefix; the
                 // cursor is closed either way.
                 if (!e.getMessage().startsWith("DB Error getAllProfileList"))
                         throw e;
    	     } finally {
    	    	 c.close();
    	     }
    	     return profileList;
    	}
    public boolean AddAlrmTimes (String strProfileName, List<CAlarmWeekList>	objAlrmList)
    	{
    		boolean bRet  = true;
    		ContentValues values = new ContentValues();
    	     SQLiteDatabase  db = this.getReadableDatabase();
    	     // A fresh random id is made for each insert; getAllProfileList reports it next to the
    	     // name.
    	     String strUserID = UUID.randomUUID().toString();
			 values.put(KEY_BELL_ID, strUserID);
			 values.put(BELL_CFG_NAME, strProfileName);
			
    	     // An empty list stores no blob, leaving BELL_DATA null, which getAllDataObject then
    	     // reports as null; a failed serialization likewise inserts the row without a blob.
    	     if(objAlrmList.size() > 0)
    	     {	
    	     	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    	     	try {
    	     	      ObjectOutputStream oos = new ObjectOutputStream(buffer);
    	     	      oos.writeObject(objAlrmList);
    	     	      oos.close();
    	     	     
    	     	      values.put(KEY_BELL_DATA , buffer.toByteArray());
    	     	    } catch (IOException e) {
    	     	      e.printStackTrace();
    	     	    }
    	     
    	     }    		 
    	    try {
    	    	long iRet = db.insert(TABLE_BellTable, null, values);
 	    		
 	    		// insert returns -1 instead of throwing when the row is rejected, for example for
 	    		// a duplicate profile name, so the method then returns false.
 	    		if(iRet == -1)
 	    		{
 	    			bRet =false;
 	    		}
 	    	
    	    }
	     catch (SQLiteException e) {
	    	 bRet = false;		//not add
             // SQLite errors whose message starts with "DB Error" leave the result false; any
             // other is rethrown.
             if (!e.getMessage().startsWith("DB Error")) //like keyId is existed.
                 throw e;
		}    
    	    return  bRet;
    	}

    public boolean RemoveAlrmTimes (String strProfileName)
    	{    	  	   		
    		// Returns true when a row with that name was deleted; an unknown name gives false.
    		SQLiteDatabase db = this.getWritableDatabase();
    		//delete
    		return (db.delete(TABLE_BellTable,BELL_CFG_NAME + " = ?", new String[] {strProfileName}) > 0);
    		
    	}
    
    /**
     * Only the blob column changes, so the row keeps its id and name; unlike AddAlrmTimes, an
     * empty list is still serialized and stored.
     */
    public boolean UpdateAlrmTimes (String strProfileName,List<CAlarmWeekList>	objAlrmList)
		{    	
    		 ContentValues values = new ContentValues();	
    		 SQLiteDatabase db = this.getWritableDatabase();
    		 int lRet=0;
    		
     		 ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      	     	try 
      	     	{
     		      ObjectOutputStream oos = new ObjectOutputStream(buffer);
     		      oos.writeObject(objAlrmList);
     		      oos.close();
     		  
     		      values.put(KEY_BELL_DATA , buffer.toByteArray());
     		    } catch (IOException e) {
     		      e.printStackTrace();
     		    }
     		 
     		 try {
    				
    				lRet= db.update(TABLE_BellTable, values, BELL_CFG_NAME + " = ?",new String[] {strProfileName});

    			} 
     		 catch (SQLiteException e) {
     			e.printStackTrace();
    			
    		} 
    	
    	 // False when no row has that name or when the update threw an SQLiteException.
    	 return (lRet > 0);

		}
    
    
    /**
     * Returns null when no row matches, when the row has no blob, or when decoding fails;
     * otherwise it returns the list decoded from the last matching row, which the unique name
     * limits to one.
     */
    public List<CAlarmWeekList> getAllDataObject (String strProfileName)
	{
		List<CAlarmWeekList>	Alarm_objList = null;

		 String selectQuery = "SELECT  * FROM " + TABLE_BellTable + " where BELL_CFG_NAME = ?;";
	     SQLiteDatabase  db = this.getWritableDatabase();
	     Cursor c = db.rawQuery(selectQuery, new String[] {strProfileName});
	     
	     if (c.moveToFirst()) {
	            do {
	            if(c.getBlob(c.getColumnIndex(KEY_BELL_DATA))!=null)
	            	{
	            	
	            	 try {
	                     ObjectInputStream binaryInput = new ObjectInputStream(new ByteArrayInputStream((c.getBlob(c.getColumnIndex(KEY_BELL_DATA)))));
	            		Alarm_objList = (List<CAlarmWeekList>)binaryInput.readObject();
	            		
	            	 } catch (StreamCorruptedException e) {
	                     e.printStackTrace();
	                 } catch (IOException e) {
	                     e.printStackTrace();
	                 } catch (ClassNotFoundException e) {
	                     e.printStackTrace();
	                 }
	                
	                
	            	}
	                
	            } while (c.moveToNext());
	        }
		
		c.close();
	       		
		return Alarm_objList;
	}
    
    /**
     * Closes the connection the helper holds; a later getReadableDatabase or getWritableDatabase
     * call opens it again.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
 
    /**
     * get datetime
     * */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        java.sql.Date date = new java.sql.Date(0,0,0);
        return dateFormat.format(date);
    }
    
    
}
