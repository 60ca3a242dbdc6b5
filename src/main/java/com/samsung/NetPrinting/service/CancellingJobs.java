/*
 * Cancels the print jobs recorded in QueuedPrintJob on one printer, located by its description,
 * after a fixed 15 second delay.
 */
package com.samsung.NetPrinting.service;

import com.samsung.NetPrinting.Model.CupsLock;
import com.samsung.NetPrinting.Model.QueuedPrintJob;

import org.apache.log4j.Logger;

public class CancellingJobs {

	static final Logger log = Logger.getLogger(CancellingJobs.class);
	
	/**
	 * The synchronized method serializes cancels on one instance, while the shared CUPS lock is
	 * taken only around each server call. Jobs are cancelled one id at a time: with a first id of
	 * 40 and 3 jobs, it tries 40, 41 and 42. The method returns "success" if any cancel returns 1.
	 */
	public synchronized String canceljob(String printer) throws InterruptedException{
		
		int result, jobIndex;
		String CupsPrinterName, ret = "fail";
		CupsPrinterState cupsPrinterState;
		
		synchronized(CupsLock.cupslock){
			cupsPrinterState = new CupsPrinterState();
			CupsPrinterName = cupsPrinterState.cupsPrinterName(printer);
		}
		
		// wait 15 seconds before cancelling
		for(int i=0; i< 15; i++) Thread.sleep(1000);
		
		for(jobIndex=0; jobIndex<QueuedPrintJob.numberOfJobs; jobIndex++){
			synchronized(CupsLock.cupslock){
				result = cupsPrinterState.CancelJob(CupsPrinterName, QueuedPrintJob.FirstPage_CUPSJobID + jobIndex);
			}
			log.info("[Cancelling] result: " + result + " / JobID: " + (QueuedPrintJob.FirstPage_CUPSJobID + jobIndex) +
									", numberOfJobs: " + QueuedPrintJob.numberOfJobs);
			if(result == 1) ret = "success";
		}
		
		// Releases the connection that the CupsPrinterState constructor opened.
		cupsPrinterState.CloseHttp();
		return ret;
	}
}
