package com.samsung.NetPrinting.Model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;

@XmlRootElement
public class JobIDGenerator {
	static final Logger log = Logger.getLogger(JobIDGenerator.class);
	/**
	 * Starts at 1, but getJobID increments before returning, so the first id issued is 2.
	 */
	public static int jobID = 1; 
	public static Map<Integer, String> JobIDStatusMap = new HashMap<Integer, String>();
	
	//Increments jobID, marks the new JobID as printing and returns it
	public synchronized static int getJobID() {
		// Past Integer.MAX_VALUE this wraps to negative ids.
		jobID++;
		JobIDStatusMap.put(jobID, Constants.PRINTING);
		return jobID;
	}
	
	//Updates JobID with status
	public synchronized static void updateJobIDStatus(int jobID, String status) {
		// Overwrites any earlier status; entries are never removed here.
		JobIDStatusMap.put(jobID, status);
		log.info("updating status of JobID : "+jobID+" with status : "+status);
	}
	
	//Get the status of the JobID
	public synchronized static String getStatusOfJobID(int jobID) {
		if(JobIDStatusMap.containsKey(jobID)) {
			return JobIDStatusMap.get(jobID);
		}
		// Unknown ids give this text rather than null.
		return Constants.NOT_INITIALIZED;
	}
}
