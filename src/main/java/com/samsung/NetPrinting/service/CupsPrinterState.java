/*
 * Queries a CUPS server through JNA bindings for each printer's state, state reasons, name and
 * description, and judges from these whether a printer is usable. Each instance opens one HTTP
 * connection in its constructor and reuses it for every request, and the owner must call CloseHttp
 * when finished. listPrinterStatus builds one map per printer from the server reply.
 * checkPrinterStatus and cupsPrinterName then pick a printer from those maps by matching its
 * description.
 */
package com.samsung.NetPrinting.service;

import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class CupsPrinterState {
	
	static final Logger log = Logger.getLogger(CupsPrinterState.class);
	
	/**
	 * Connection handle opened by initCupsStuff and released by CloseHttp; every request from this
	 * object goes over it.
	 */
	private Pointer http;

    /**
     * Reasons that fail the printer when one of the parsed reason keywords equals an entry
     * exactly.
     */
    public static List<String> error_keywords_equals = new ArrayList<String>(){{
    	
    	add("other-error");
        add("cover-open");			
        add("developer-emtpy"); 		
    	add("developer-low"); 		
    	add("door-open"); 			
    	add("fuser-over-temp"); 		
        add("fuser-under-temp"); 	
        add("input-tray-missing"); 	
        add("interlock-open"); 		
        add("interpreter-resource-unavailable"); 
        add("marker-supply-empty"); 	
        add("marker-waste-full"); 	
        add("media-empty"); 		
    	add("media-jam"); 			
    	add("media-needed"); 		
    	add("moving-to-paused"); 	
    	add("opc-life-over"); 		
    	add("output-area-full"); 	
        add("output-tray-missing"); 	
        add("paused"); 				
        add("shutdown"); 			
        add("spool-area-full"); 		
        add("stopped-partly"); 		
        add("stopping"); 			
        add("timed-out"); 			
        add("toner-empty"); 			
        add("offline"); 				
        
       
    }};
    
    /**
     * Reasons matched as substrings of the whole formatted reasons string, so the plain "error"
     * entry matches any reason containing that word, such as "media-jam-error".
     */
    public static List<String> error_keywords_contains = new ArrayList<String>(){{
    	
    	add("error");	
    	add("other-error");		
        add("cover-open");		
        add("developer-emtpy"); 		
    	add("developer-low"); 		
    	add("door-open"); 			
    	add("fuser-over-temp"); 		
        add("fuser-under-temp"); 	
        add("input-tray-missing"); 	
        add("interlock-open"); 		
        add("interpreter-resource-unavailable"); 
        add("marker-supply-empty-error"); 	
        add("marker-waste-full-error"); 	
        add("media-empty-error"); 		
    	add("media-jam-error"); 			
    	add("media-needed-error"); 		
    	add("moving-to-paused"); 	
    	add("opc-life-over"); 		
    	add("output-area-full-error"); 	
        add("output-tray-missing"); 	
        add("paused"); 				
        add("shutdown"); 			
        add("spool-area-full"); 		
        add("stopped-partly"); 		
        add("stopping"); 			
        add("timed-out"); 			
        add("toner-empty-error"); 			
        add("offline"); 				
        
       
    }};

    /**
     * Reasons that checkPrinterStatus only logs; they never change its result.
     */
    public static List<String> warning_keywords_equals = new ArrayList<String>(){{
    	
        add("marker-supply-low");
        add("marker-waste-almost-full");
    	add("media-low");
    	add("toner-low");
        
    }};
	
	public CupsPrinterState(){
		initCupsStuff();
	}
	public void CloseHttp(){
		JNACups.INSTANCE.httpClose(http);
	}
	
	/**
	 * Returns "fail" or "success". A stopped printer fails at once. Otherwise any error keyword
	 * found, by substring or by exact reason, sets fail, while warning keywords are only logged.
	 * For example, reasons {media-low, toner-empty-error} log the warning and then fail on
	 * "error".
	 */
	public String checkPrinterStatus(String PrinterName){
		String ret = "success";
		
		log.info("[CupsPrinterState] check Printer Status Entry : " + PrinterName);
		
		// Filter the printer state based on desc instead of actual name.
		HashMap<String, String> selectedPrinter = getReportedPrinterState(PrinterName);
		
		log.info("[CupsPrinterstate] : " + selectedPrinter);
		// The value reads "printer-state-reasons: 2 keyword {media-empty, offline}"; each reason in the braces is compared
		List<String> reasons = Arrays.asList(selectedPrinter.get("printer-state-reasons").toLowerCase().replaceFirst("^[^{]*\\{(.*)\\}$", "$1").split(", "));
		
		for (String keyword : warning_keywords_equals){
			if(reasons.contains(keyword.toLowerCase())){
				log.info("[error check keyword 0] printer-state-reasons: "+ selectedPrinter.get("printer-state-reasons"));
			}
		}

		// printer-state holds the enum's keyword text from ippEnumString, such as "stopped", so a
		// substring test is enough.
		if(selectedPrinter.get("printer-state").toLowerCase().contains("stopped")){ //printer state is stopped
			log.info("[error check keyword 1] check : stopped, return \"fail\"");
			return "fail";
		}
		// The loop keeps going after a match. Later matches only add log lines; the result is fail
		// either way.
		for(String keyword : error_keywords_contains){
			if(selectedPrinter.get("printer-state-reasons").toLowerCase().contains(keyword.toLowerCase())){
				log.info("[error check keyword 2] printer-state-reasons: "+ selectedPrinter.get("printer-state-reasons"));
				ret = "fail";
			}	
		}

		for(String keyword : error_keywords_equals){
			if(reasons.contains(keyword.toLowerCase())){
				log.info("[error check keyword 3] printer-state-reasons: "+ selectedPrinter.get("printer-state-reasons"));
				ret = "fail";
			}
		}
		log.info("[CupsPrinterState] check Printer Status Exit: " + ret);
		return ret;

	}

	/**
	 * printer-info values are the formatted strings from parseAttr, so a contains test finds the
	 * description inside the braces. When several printers match, the last one wins, and null is
	 * returned when none does.
	 */
	private HashMap<String, String> getReportedPrinterState(String printerName){
		ArrayList<HashMap<String, String>> list = listPrinterStatus();
		log.info("list size: " + list.size() + " [CupsPrinterState] select printer: " + printerName);
		HashMap<String, String> selectedlist = null;
		for(HashMap<String,String> templist : list){
			if(templist.get("printer-info").contains(printerName)){
				selectedlist = templist;
			}
		}
		log.info("[CupsPrinterState] selectedList : " + selectedlist);
		return selectedlist;
	}
	
	/**
	 * cupsCancelJob returns 1 on success and 0 on failure; CancellingJobs treats 1 as success.
	 */
	public int CancelJob(String printerName, int jobid){
		int ret = JNACups.INSTANCE.cupsCancelJob(printerName, jobid);
		log.info("[GetPrinterState] jobID: " + jobid + " CancelJob result: " + ret);

		return ret;
	}
	/**
	 * Turns a description into the queue name that cancel calls need. Matching works as in
	 * getReportedPrinterState, but the returned printer-name is a raw string rather than a
	 * parseAttr summary, because listPrinterStatus stores it with ippGetString.
	 */
	public String cupsPrinterName(String printerDesc){
		String name = null;
		ArrayList<HashMap<String, String>> list = listPrinterStatus();
		HashMap<String, String> selectedlist = null;
		for(HashMap<String,String> templist : list){
			if(templist.get("printer-info").contains(printerDesc)){
				selectedlist = templist;
			}
		}
		if(selectedlist != null){ // name stays null when no printer has this description
			name = selectedlist.get("printer-name");
		}
		
		log.info("[CupsPrinterState] selected printer name: " + name + ", desc: " + printerDesc);
		return name;
	}
	
	/**
	 * Connects to the server, port and encryption setting that the library reports as its
	 * configured defaults.
	 */
	private void initCupsStuff(){
		http = JNACups.INSTANCE.httpConnectEncrypt(
				JNACups.INSTANCE.cupsServer(),
				JNACups.INSTANCE.ippPort(),
				JNACups.INSTANCE.cupsEncryption());
	}
	


	/**
	 * Renders an IPP attribute as "name: count tag {v1, v2}", e.g. "printer-state-reasons: 2
	 * keyword {media-empty, offline}". Integers are written as numbers, booleans as true or false,
	 * enums by their keyword text, and any other tag through ippGetString.
	 */
	private String parseAttr(Pointer attr) {
    	int valueTag = JNACups.INSTANCE.ippGetValueTag(attr);
    	int attrCount = JNACups.INSTANCE.ippGetCount(attr);
    	String data = "";
    	String attrName = JNACups.INSTANCE.ippGetName(attr);
        for(int i=0; i<attrCount; i++) {
            if (valueTag == JNACups.INSTANCE.ippTagValue("Integer")) {
            	data += JNACups.INSTANCE.ippGetInteger(attr, i);
            }
            else if (valueTag == JNACups.INSTANCE.ippTagValue("Boolean")) {
                data += (JNACups.INSTANCE.ippGetInteger(attr, i) == 1);
            }
            else if (valueTag == JNACups.INSTANCE.ippTagValue("Enum")) {
            	data += JNACups.INSTANCE.ippEnumString(attrName, JNACups.INSTANCE.ippGetInteger(attr, i));
            }
            else {
            	data += JNACups.INSTANCE.ippGetString(attr, i, "");
            }
            if((i+1)<attrCount) data += ", ";
        }
        // An attribute with no name yields a fixed dashed line instead of the formatted text.
        if (attrName == null) {
        	return "------------------------";
        }
        
        return String.format("%s: %d %s {%s}", 
                attrName, attrCount, 
                JNACups.INSTANCE.ippTagString(valueTag), data);
    }

	
	/**
	 * Sends one CUPS-Get-Printers request as the current OS user and walks the reply in order.
	 * Each printer-state attribute starts a new map, and the message, reasons, name and info
	 * attributes that follow it are stored in that map. The loop ends when no further
	 * printer-state is found.
	 */
	private ArrayList<HashMap<String, String>> listPrinterStatus(){

        ArrayList<HashMap<String, String>> mGroupList = new ArrayList<>();

        Pointer request = JNACups.INSTANCE.ippNewRequest(JNACups.INSTANCE.ippOpValue("CUPS-Get-Printers"));
        JNACups.INSTANCE.ippAddString(request, JNACups.INSTANCE.ippTagValue("Operation"),
        		JNACups.INSTANCE.ippTagValue("Name"), "requesting-user-name", "",
        		System.getProperty("user.name"));

        Pointer response = JNACups.INSTANCE.cupsDoRequest(http, request, "/");
        // The search starts here, and each later ippFindNextAttribute continues from the reply's
        // current position, so the order of lookups in the loop matters.
        Pointer attr = JNACups.INSTANCE.ippFindAttribute(response, "printer-state", JNACups.INSTANCE.ippTagValue("enum"));
        int counter = 1;
        while(attr != Pointer.NULL) {
	        HashMap<String, String> mChildMap = new HashMap<>();
	        // packing child data
    		String key = "printer-state";
    		String value = JNACups.INSTANCE.ippEnumString("printer-state", JNACups.INSTANCE.ippGetInteger(attr, 0));
    		mChildMap.put(key, value);

    		key = "printer-state-message";
    		attr = JNACups.INSTANCE.ippFindNextAttribute(response, "printer-state-message", JNACups.INSTANCE.ippTagValue("TextWithoutLanguage"));
    		value = parseAttr(attr);
    		mChildMap.put(key, value);

    		key = "printer-state-reasons";
    		attr = JNACups.INSTANCE.ippFindNextAttribute(response, "printer-state-reasons", JNACups.INSTANCE.ippTagValue("keyword"));
    		value = parseAttr(attr);
    		mChildMap.put(key, value);

    		key = "printer-name";
    		attr = JNACups.INSTANCE.ippFindNextAttribute(response, "printer-name", JNACups.INSTANCE.ippTagValue("Name"));
    		value = JNACups.INSTANCE.ippGetString(attr, 0, "");
    		mChildMap.put(key, value);

    		key = "printer-info";
    		attr = JNACups.INSTANCE.ippFindNextAttribute(response, "printer-info", JNACups.INSTANCE.ippTagValue("Text"));
    		value = parseAttr(attr);
    		mChildMap.put(key, value);
    		
    		attr = JNACups.INSTANCE.ippFindNextAttribute(response, "printer-state", JNACups.INSTANCE.ippTagValue("enum"));
    		// adding child map to group list
	        mGroupList.add(mChildMap);
        }
        // The reply is freed only after every value has been read into Java strings, so the
        // returned maps hold no pointers into it.
        JNACups.INSTANCE.ippDelete(response);
        return mGroupList;
    }
}
