package com.lorrozo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

/**
 * run() blocks on the reachability check, the connect and readLine, so call it off the Android
 * main thread. Listener codes: 0 error, 1 connected, 2 line received.
 */
public class CSocketClient {

    private OnMessageReceived mMessageListener = null;
    private boolean mRun = false;

    private PrintWriter mBufferOut;
    private BufferedReader mBufferIn;
    private String mServerMessage;
	private Object syncToken;
	private String m_strAddress;
	private int    m_iIPPort;
    /**
     * Constructor of the class. OnMessagedReceived listens for the messages received from server
     */
    public CSocketClient(String strAddress , int iIPPort ,OnMessageReceived listener) {
    	
    	Log.i("TcpClient::TcpClient", strAddress);
    	m_strAddress = strAddress;
    	m_iIPPort    = iIPPort;
    	Log.i("TcpClient::TcpClient", String.valueOf(m_iIPPort));
    	
        mMessageListener = listener;
    }

    /**
     * Sends the message entered by client to the server
     * @param message text entered by client
     */
    public void sendMessage(final String message) {
    	 Log.i("TcpClient::sendMessage",  message);
        // The message is dropped without notice when not connected or after a write error. No
        // newline is added, so the caller must frame messages.
        if (mBufferOut != null && !mBufferOut.checkError()) {
        	Log.i("sendMessage-1",  message);
            mBufferOut.print(message);
            mBufferOut.flush();
        }
    }

    /**
     * Close the connection and release the members
     */
    public void stopClient() {

        Log.i("TCP", "stopClient");

        // Clearing mRun ends the loop only after the current blocking readLine returns.
        mRun = false;

        if (mBufferOut != null) {
            mBufferOut.flush();
            mBufferOut.close();
        }

        mMessageListener = null;
        mBufferIn = null;
        mBufferOut = null;
        mServerMessage = null;
    }

    public void run() {
        //reset state.
        mRun = true;

        try {
        	// Waits up to 2000 ms. An unreachable host reports code 0 and no socket is opened.
        	boolean bIsServerAlive = InetAddress.getByName(m_strAddress).isReachable(2000);
        	if(bIsServerAlive)
        	{
        	InetAddress serverAddr = InetAddress.getByName(m_strAddress);

            Log.e("TCP Client", "C: Connecting...");

            //create a socket to make the connection with the server
            Socket socket = new Socket(serverAddr, m_iIPPort);

            try {

                //send the message to the server
                mBufferOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                //receive the message which the server sends back
                mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                
                // Connect success is reported before any read. The 1 s pause then delays the first
                // readLine.
                mMessageListener.messageReceived(1,"ConnectOK");
                Thread.sleep(1000);

                //in this while the client listens for the messages sent by the server
                while (mRun) {
                    // readLine returns null at end of stream, when the board has closed the
                    // connection, and the loop then ends.
                    mServerMessage = mBufferIn.readLine();
                    if (mServerMessage == null)
                        break;

                    if (mMessageListener != null) {
                        //forward the received line to the listener
                    	mMessageListener.messageReceived(2,mServerMessage);
                    }

                }

                //Device Disconnected
                Log.i("RESPONSE FROM SERVER", "S: Received Message: '" + mServerMessage + "'");

            } catch (Exception e) {
            	// stopClient clears the listener and closes the socket, so a read that then fails
            	// is not reported.
            	if (mMessageListener != null)
            		mMessageListener.messageReceived(0,"Error");
                Log.i("TCP", "S: Error", e);

            } finally {
                //the socket must be closed. It is not possible to reconnect to this socket
                // after it is closed, which means a new socket instance has to be created.
                socket.close();
            }
        	}
        	else if (mMessageListener != null)
        	{
        		mMessageListener.messageReceived(0,"Error");
        	}
        } catch (Exception e) {
        	// Catches host lookup and connect failures, which are reported as code 0 unless
        	// stopClient has cleared the listener.
        	if (mMessageListener != null)
        		mMessageListener.messageReceived(0,"Error");
            Log.i("TCP", "C: Error", e);
        }

    }

    //Listener for connection state codes and messages received from the server
    public interface OnMessageReceived {
        public void messageReceived(int iCode,String message);
    }
}
