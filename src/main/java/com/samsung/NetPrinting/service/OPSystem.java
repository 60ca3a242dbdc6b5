/*
 * Detects the operating system once, when the class is loaded, and chooses the image folder path
 * from that result.
 */
package com.samsung.NetPrinting.service;

import org.apache.log4j.Logger;

public class OPSystem {
	public static String osType = "OTHER"; //It should be OTHER or MAC or WINDOWS
	static final Logger log = Logger.getLogger(OPSystem.class);

	static {
		getOS();
	}
	
	/**
	 * get System Type
	 */
	public static void getOS()
	{
		// Matching is by substring of the lower-cased os.name, and win is checked before mac, so
		// any name containing win counts as Windows.
		String operSys = System.getProperty("os.name").toLowerCase();
		if (operSys.contains("win")) {
			osType = "WINDOWS";
		} else if (operSys.contains("mac")) {
			osType = "MAC";
		} else {
			osType = "OTHER";
		}
		log.info("Operating System Type is : "+osType);
	}
	
	/**
	 * Reads osType on each call, so a later getOS call or a direct change to the public field
	 * changes the path returned.
	 */
	public static String getFolderPath(){
		String folderPath = "";
		if(osType.equalsIgnoreCase("MAC")){
			folderPath = "/Applications/NetPrinting/images/";
		}
		else if(osType.equalsIgnoreCase("WINDOWS")){
			folderPath = "C:\\NetPrinting\\images\\";
		}
		else
		{
			//Other systems use the MAC path.
			folderPath = "/Applications/NetPrinting/images/";
		}
		log.info("folderPath is : "+folderPath);
		return folderPath;
	}
}
