/*
 * Holds the Wi-Fi settings used to reach the device, filled with fixed defaults in the
 * constructor; only the IP address and port can be read or changed.
 */
package com.lorrozo;

import java.io.Serializable;

public class CDeviceConfig implements Serializable
 {
	private String 	m_str_WIFI_MAC;
	private String  m_str_WIFI_IP;
	private String  m_str_WIFI_Key;
	private long    m_lIP_Port;
	
	public CDeviceConfig ()
		{
			 m_str_WIFI_MAC 			= "test";
			 m_str_WIFI_IP  			= "192.168.4.1";
			 m_str_WIFI_Key 			= "None";
			 m_lIP_Port     			= 8888;
		}
		
		public void SetWIFI_IP (String StrValue)
			{
				m_str_WIFI_IP = StrValue;
			}
		public String GetWIFI_IP() 
			{ 
				return m_str_WIFI_IP; 
			}
		public void SetIP_Port (int iValue)
			{
				m_lIP_Port = iValue;
			}
		public long GetIP_Port() 
			{ 
				return m_lIP_Port; 
			}
  }
