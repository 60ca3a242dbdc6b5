/*
 * Maps a printer's state, as reported by CupsPrinterState, to Printing or Error; the job id
 * appears only in log messages.
 */
package com.samsung.NetPrinting.service;

import org.apache.log4j.Logger;

public class PrinterStatus {

	static final Logger log = Logger.getLogger(PrinterStatus.class); //$NON-NLS-1$

public String getPrinterStatus(String printerName, int CUPSjobID){
	String PrinterStatus="";
	CupsPrinterState cupsPrinterState = new CupsPrinterState();
	String printerState=cupsPrinterState.checkPrinterStatus(printerName);
	// CloseHttp runs right after the query and before the result is examined, so no branch below
	// needs its own cleanup.
	cupsPrinterState.CloseHttp();
	// Only success, in any letter case, gives Printing; fail and any other text both give Error
	// and differ only in what is logged.
	if (printerState.equalsIgnoreCase("success")) {	
        log.info("jobid: "+CUPSjobID+" printer State : success");                                        
        PrinterStatus="Printing";
    } 
    else if(printerState.equalsIgnoreCase("fail"))                                       
    {
        log.info("jobid: "+CUPSjobID+" Printer State : Error");                                             
        PrinterStatus="Error";
    } 
    else
    {
    	log.info("checkJobCompletion GetPrinterState error");
        PrinterStatus="Error";
    }

	
	return PrinterStatus;

}
}
