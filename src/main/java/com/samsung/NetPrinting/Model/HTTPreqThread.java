/*
 * Runs the print GET of HTTPreq on its own thread and keeps the job id; an IOException is printed
 * and leaves the result at 0.
 */
package com.samsung.NetPrinting.Model;

import java.io.IOException;

public class HTTPreqThread extends Thread {

	String targetURL;
	int HTTPreqResult;
	public HTTPreqThread(String s)
	{
		targetURL = s;
	}

	public void run() {
		HTTPreq reqCupsServer = new HTTPreq();
		try 
		{
			HTTPreqResult = reqCupsServer.executeGet_print(targetURL);
        } 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public int getResult()
	{
		return HTTPreqResult;
	}

}
