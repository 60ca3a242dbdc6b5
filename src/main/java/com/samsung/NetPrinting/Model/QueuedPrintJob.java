package com.samsung.NetPrinting.Model;

public class QueuedPrintJob {
	public static int FirstPage_CUPSJobID; //CUPS job identifier of the first page
	/**
	 * Static, so one value for the whole process, shared by every request.
	 */
	public static int numberOfJobs;
	
}
