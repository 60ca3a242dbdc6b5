/*
 * Asks a local HTTP service for the state of one print job and turns the numeric answer into a
 * short status word. getJobStatus reads the service's port from the application plist, builds the
 * request path from the job id and printer name, and posts it through HTTPreq. Each jobStateEnum
 * constant pairs a job state with a display name.
 */
package com.samsung.NetPrinting.service;

import com.samsung.NetPrinting.Model.HTTPreq;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class JobStatusOfFirstPage {
	public enum jobStateEnum {
		PENDING("Pending"),
		HELD("Held"),
		PROCESSING("Processing"),
		STOPPED("Stopped"),
		CANCELLED("Cancelled"),
		ABORTED("Aborted"),
		COMPLETED("Completed");
		private final String name;
		public String getName() {
			return name;
		}
		jobStateEnum(String name) {
			this.name = name;
		}
	};
	static final Logger log = Logger.getLogger(JobStatusOfFirstPage.class); //$NON-NLS-1$
	public static final String PLIST_PATH="/Applications/NetPrinting/NetPrintingInfo.plist";
	/**
	 * Returns Printing for results 3 and 5, Canceled for 7, Completed for 9, and Error for every
	 * other result or when the request throws.
	 */
	public String getJobStatus(String printerName, int CUPSjobID){
		String JbStatus="";
		HTTPreq reqCupsServer = new HTTPreq();
		log.info("CupsJobID: "+CUPSjobID+", printer Name: "+printerName);
		String targetURL="";
		// Stays empty if the plist cannot be read. If the key is absent, the cast yields null, and
		// the URL then contains the text null where the port goes.
		String strFlipCupsServerPort = "";
		
		try {
			Map<String, Object> properties = Plist.load(PLIST_PATH);
			strFlipCupsServerPort = (String) properties.get("PortFlipCupsServer");
			log.info("	@ JobStatusOfFirstPage read FlipCupsServer Port number from plist: ["+strFlipCupsServerPort+"]");
		} catch (XmlParseException xmlex) {
			xmlex.printStackTrace();
			log.error("XmlParseException occured during read plist:"+xmlex);
		} catch (IOException ioex) {
			ioex.printStackTrace();
			log.error("IO Exception occured during read plist:"+ioex);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Exception occured during read plist:"+e);
		}
		
		//Prepare the target URL for Print job	
		targetURL="http://localhost:"+strFlipCupsServerPort+"/FlipCupsServer/flip/api/getjobstate/"+CUPSjobID+"/"+printerName;
		// Only spaces are escaped, so a printer named Office Laser becomes Office%20Laser; other
		// reserved characters pass through unchanged.
		targetURL=targetURL.replace(" ", "%20");
		try {
			int result = reqCupsServer.executePost_jobstate(targetURL);
			if(result == 3){
				JbStatus="Printing";
			}else if (result == 4){
				JbStatus="Error";
			}else if (result == 5){
				JbStatus="Printing";
			}else if (result == 6){
				JbStatus="Error";
			}else if (result == 7){
				JbStatus="Canceled";
			}else if (result == 8){
				JbStatus="Error";
			}else if (result == 9){
				log.info("Firstpage is printed successfully");
				JbStatus="Completed";
			}else{
				JbStatus="Error";
			}
		} catch (Exception cups_exception) {
			log.info("cups_exception: "+cups_exception);
			JbStatus="Error";
		}
		
		return JbStatus;
	}

}
