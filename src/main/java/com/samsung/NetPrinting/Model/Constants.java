/*
 * Holds fixed log and reply strings for a printing web service, grouped by endpoint, plus the job
 * status words stored per job id. Messages ending in ": " are prefixes, so the caller appends the
 * device's details after them.
 */
package com.samsung.NetPrinting.Model;

public class Constants {

	//GET api/printers API
	public static final String PRINTERS_GET_MSG = "GET pensee/api/printers API is invoked by pensee device : ";
	public static final String PRINTERS_ERR_MSG = "Error occured while serving pensee/api/printers API invoked by pensee device : ";
	/**
	 * Joins an error prefix to the exception text, as in PRINTERS_ERR_MSG + device + GEN_EXCEPTION
	 * + exception.
	 */
	public static final String GEN_EXCEPTION = " and Exception is : ";
	
	//GET api/printersWithDefault API
	public static final String PRINTERS_DFT_GET_MSG = "GET pensee/api/printersWithDefault API is invoked by pensee device : ";
	public static final String PRINTERS_DFT_ERR_MSG = "Error occured while serving pensee/api/printersWithDefault API invoked by pensee device : ";
	
	//GET api/defaultPrinter API
	public static final String DFT_PNTR_GET_MSG = "GET pensee/api/defaultPrinter API is invoked by pensee device : ";
	public static final String DFT_PNTR_GET_ERR_MSG = "Error occured while serving pensee/api/defaultPrinter API invoked by pensee device : ";
	
	//POST api/defaultPrinter API
	public static final String DFT_PNTR_POST_MSG = "POST pensee/api/defaultPrinter API is invoked by pensee device : ";
	public static final String DFT_PNTR_POST_SCS_MSG = "Successfully modified default printer by pensee device : ";
	public static final String DFT_PNTR_POST_FAIL_MSG = "Failed to modify default printer while serving POST pensee/api/defaultPrinter API invoked by pensee device : ";
	public static final String DFT_PNTR_POST_ERR_MSG = "Error occured while serving POST pensee/api/defaultPrinter API invoked by pensee device : ";
	/**
	 * Has no trailing colon, so it stands alone as a full reply rather than a prefix.
	 */
	public static final String DFT_PNTR_POST_FAIL_MDFY_MSG = "Failed to modify default printer, verify printer name";
	
	//POST api/print API
	public static final String PNT_POST_MSG = "POST pensee/api/print API is invoked by pensee device : ";
	/**
	 * Prefix for a failure while turning a job id into text; the cause follows the colon.
	 */
	public static final String PNT_POST_JOB_ERR_MSG = "Error occured while converting JobID to String : ";
	/**
	 * Complete texts without a trailing colon, usable as whole replies rather than prefixes.
	 */
	public static final String IMG_SNT_PNTR_MSG = "Image sent to printer";
	public static final String IMG_NOT_FND_MSG = "Image not found";
	public static final String NP_AGNT_TIMEOUT_ERR_MSG = "Timeout exception while connecting to NPAgent Application";
	public static final String NP_AGNT_IO_ERR_MSG = "IOException occured while communicating with NPAgent Application";
	public static final String NP_AGNT_ERR_MSG = "Exception occured in NPAgent Application";
	public static final String INVLD_PNT_NAME_MSG = "Invalid printer name";
	public static final String GEN_SVR_ERR_MSG = "Gerneric error in Server";
	
	//POST api/printerIssue API
	public static final String PNTR_ISSUE_POST_MSG = "POST pensee/api/printerIssue API is invoked by pensee device : ";
	/**
	 * A full message with no colon, unlike the request prefix above it.
	 */
	public static final String PNTR_ISSUE_POST_FAIL_MSG = "Error occured while retrieving printer Status";
	
	//POST api/cancelPrint API
	public static final String CNCL_PNT_POST_MSG = "POST pensee/api/cancelPrint API is invoked by pensee device : ";
	/**
	 * Whole-sentence replies for cancelling all jobs, again without a trailing colon.
	 */
	public static final String CNCL_PNT_POST_SCS_MSG = "Successfully cancelled all jobs";
	public static final String CNCL_PNT_POST_FAIL_MSG = "Failed to cancel all jobs";
	
	//POST api/jobStatus API
	public static final String JOB_STUS_POST_MSG = "POST pensee/api/jobStatus API is invoked by pensee device : ";
	public static final String JOB_STUS_POST_FAIL_MSG = "Error occured while retrieving Job Status";
	
	//GET api/version API
	public static final String VERSION_GET_MSG = "GET pensee/api/version API is invoked by pensee device : ";
	public static final String VERSION_ERR_MSG = "Error occured while serving pensee/api/version API invoked by pensee device : ";
	
	//Job Status
	public static final String NOT_INITIALIZED = "Not Initialized";
	public static final String PRINTING = "Printing";
	/**
	 * Any of these can go to updateJobIDStatus, which overwrites the one status kept per id.
	 */
	public static final String COMPLETED = "Completed";
	public static final String ERROR = "Error";
	public static final String CANCELED = "Canceled";
}
