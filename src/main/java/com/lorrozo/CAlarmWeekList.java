/*
 * Holds one named day's alarms in a map keyed by insertion order, builds CAlarmTime objects from
 * raw fields, and formats them as text. Alarms are only ever appended; nothing here removes or
 * reorders them.
 */
package com.lorrozo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * One day's alarms. It is serialized as an element of the list that CLorroZoDB writes into the
 * BELL_DATA blob.
 */
public class CAlarmWeekList  implements Serializable
	{
				private List<CAlarmTime> m_AlarmTimeObjList = null;
				private String 	 m_Day_Name = null;
				final String[] WeekDays = {" Monday",
												" Tuesday",  " Wednesday",
												" Thursday",  " Friday",  
												" Saturday"};
				Map<Integer, CAlarmTime>    m_objAlarmTimeList = new HashMap<Integer, CAlarmTime>();
				
			//constructor.
			   public CAlarmWeekList(String strDayName)
			   {
					 m_Day_Name =  strDayName;
			   }
				
			//Methed.
			public void SetWeekDay (String strDay) 
				{
					m_Day_Name = strDay;
				}
			public String GetWeekDay()  { return m_Day_Name; }
			
				
			public void Add_AlarmMapTableItem (int iHour,int iMinute, int iSecond,long lAlarmType)
				{
					CAlarmTime  obj_AlarmTime = new CAlarmTime(iHour,iMinute,iSecond,lAlarmType);
					 // Uses the current size as the key, so keys run 0, 1, 2 in the order added;
					 // the third alarm added gets key 2, and GetAlarm(2) returns it.
					 m_objAlarmTimeList.put(m_objAlarmTimeList.size(), obj_AlarmTime);
					
				}
			public int  GetAlarmItemCount ()
				{
				 return  m_objAlarmTimeList.size();
				}
			public CAlarmTime  GetAlarm(int iIndex)
				{
					// Returns null for any index not yet added, including negative ones.
					return m_objAlarmTimeList.get(iIndex);
				}
			public String GetAlarmTime(int iIndex)
				{
					String strRet = "None";
					CAlarmTime  obj_AlarmTime = m_objAlarmTimeList.get(iIndex);
					if(obj_AlarmTime != null)
						{
							// Fields are not zero-padded: hour 7, minute 5, second 0 gives
							// "7:5:0".
							strRet = String.format("%d:%d:%d", obj_AlarmTime.GetAlarmHour(),
															  obj_AlarmTime.GetAlarmMinute(),
															  obj_AlarmTime.GetAlarmSec());
						}
					return strRet;
				}
			public String GetAllAlarmTimes()
			{
				// Each alarm adds a leading comma and its type, so two alarms give
				// ",7:5:0:1,8:0:0:2" and no alarms give an empty string; the order follows the
				// HashMap's iteration.
				String strRet = "";
				Set<Entry<Integer, CAlarmTime>> set = m_objAlarmTimeList.entrySet();

		        // Get an iterator
		        Iterator<Entry<Integer, CAlarmTime>> iterator = set.iterator();

		        // Append each alarm as ",H:M:S:Type"
		        while(iterator.hasNext()) {
		          
		          Entry<Integer, CAlarmTime> me = iterator.next();
		          CAlarmTime  obj_AlarmTime = me.getValue();
		          if(obj_AlarmTime != null)
						{
							strRet+= String.format(",%d:%d:%d:%d", obj_AlarmTime.GetAlarmHour(),
															  obj_AlarmTime.GetAlarmMinute(),
															  obj_AlarmTime.GetAlarmSec(),
															  obj_AlarmTime.GetAlarmType());
						}
		        }
		        return strRet;
			}
			
	}
