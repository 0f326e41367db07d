package com.lorrozo;

import java.io.Serializable;

/**
 * Serialized inside CAlarmWeekList lists that CLorroZoDB stores as blobs, so changing the
 * fields affects reading rows that are already stored.
 */
public class CAlarmTime   implements Serializable
{
	
	//Table member value.
	  int 		m_iAlarm_HH;
	  int 		m_iAlarm_MM;
	  int       m_iAlarm_SS;
	  long      m_lAlarm_Type;
	  
	  //constructor.
	   public 	CAlarmTime	()
	   	{
		  
	   	}
	   /**
	    * Values are stored as given, with no range check on hour, minute or second.
	    */
	   public CAlarmTime(int iHour,int iMinute, int iSecond,long lType)
	   	{
			m_iAlarm_HH = iHour;
			m_iAlarm_MM = iMinute;
			m_iAlarm_SS = iSecond;
			m_lAlarm_Type 	= lType;
	   	}
		
	//Methed.
		public void SetAlarmHour (int iHour) 
			{
				m_iAlarm_HH = iHour;
			}
		public void SetAlarmMin(int iMinute)
			{
				m_iAlarm_MM = iMinute;
			}
		public void SetAlarmSec( int iSecond)
			{
				m_iAlarm_SS = iSecond;
			}
		public void SetAlarmType (long lType)
			{
				m_lAlarm_Type = lType;
			}
		public int GetAlarmHour()			{ return m_iAlarm_HH; }
		public int GetAlarmMinute()    		{ return m_iAlarm_MM; } 
		public int GetAlarmSec()			{ return m_iAlarm_SS; }
		public long GetAlarmType()			{ return m_lAlarm_Type; }
	
}
