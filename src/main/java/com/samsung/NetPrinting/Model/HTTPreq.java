/*
 * Sends GET requests to a print server and reads each reply body as a JSON object of strings with
 * Jackson, then picks one key. The job-state and print calls parse jobstate or jobid to an int
 * from a 200 reply, while the cancel call maps the result flag to "success" or "fail". The setters
 * only store values on the instance; each shown request takes everything from its URL. Connection,
 * read and parse failures reach the caller as exceptions.
 */
package com.samsung.NetPrinting.Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class HTTPreq {
	static final Logger log = Logger.getLogger(HTTPreq.class);
	
	private int jobID;
	private String PrinterName;
	
	private int numberOfJobs;
	
	public void setJobID(int Id) {
		jobID = Id;
	}
	
	public void setPrinterName(String Name) {
		PrinterName = Name;
	}
	
	public void setNumberOfJobs(int num) {
		numberOfJobs = num;
	}
	
	public HTTPreq() {
	}
	// HTTP GET request
	public int executePost_jobstate(String targetURL) throws IOException {

		URL urlobj = new URL(targetURL);
		HttpURLConnection con = (HttpURLConnection) urlobj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		log.info("[HTTPreq] start");
		// getResponseCode sends the request and waits for the status, so a connection failure
		// throws here, after the start line but before the URL is logged.
		int responseCode = con.getResponseCode();
		log.info("[HTTPreq] sending 'GET' request to url: "+targetURL);
		log.info("[HTTPreq] response code: " + responseCode);

		// For a status of 400 or above getInputStream throws IOException, which goes to the
		// caller.
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		// readLine drops line breaks, so the body is rejoined on one line; JSON treats the lost
		// newlines as whitespace.
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();

		log.info("[HTTPreq] getjobstate result: "+response.toString());

		ObjectMapper mapper = new ObjectMapper();
		// The body must be a JSON object, otherwise readValue throws a Jackson exception, itself
		// an IOException.
		Map<String,String> map = mapper.readValue(response.toString(), new TypeReference<Map<String,String>>(){});
		
		log.info("[HTTPreq] getjobstate map: "+map.get("jobstate"));
		
		int ret = -1;
		
		// ret stays -1 unless the status is 200; e.g. 200 with {"jobstate":"5"} returns 5, a
		// non-numeric value throws NumberFormatException, and a missing key makes toString throw
		// NullPointerException.
		switch(responseCode)
		{
		case  200:
			ret = Integer.parseInt(map.get("jobstate").toString());
			break;			
		case 412:
			ret = -1;
			break;
		case 500:
			ret = -1;
			
		default:
			break;
		}
		return ret;
	}

	/**
	 * Static, unlike its siblings, and declared to throw Exception rather than IOException.
	 */
	public static String executePost_canceljob(String targetURL) throws Exception {

		URL urlobj = new URL(targetURL);
		HttpURLConnection con = (HttpURLConnection) urlobj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		int responseCode = con.getResponseCode();
		log.info("[HTTPreq] sending 'GET' request to url: "+targetURL);
		log.info("[HTTPreq] response code: " + responseCode);

		// A status of 400 or above has its reply on the error stream
		BufferedReader in = new BufferedReader(new InputStreamReader(responseCode < 400 ? con.getInputStream() : con.getErrorStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();

		log.info("[HTTPreq] canceljob result: "+response.toString());
		ObjectMapper mapper = new ObjectMapper();
		Map<String,String> map = mapper.readValue(response.toString(), new TypeReference<Map<String,String>>(){});
		
		log.info("[HTTPreq] canceljob map: "+map.get("result"));

		switch(responseCode)
		{
		case 200: 
			// Only a 200 whose result equals "true" ignoring case gives "success", so "TRUE"
			// passes and "yes" fails; every other path returns "fail".
			if(map.get("result").toString().equalsIgnoreCase("true"))
				return "success";
			else
				return "fail";
		
		case 412:
			return "fail";
		case 500:
			return "fail";
		default:
			break;
		}
		
		return "fail";
	}

	public int executeGet_print(String targetURL) throws IOException {

		URL urlobj = new URL(targetURL);
		HttpURLConnection con = (HttpURLConnection) urlobj.openConnection();
		// optional default is GET
		con.setRequestMethod("GET");
		int responseCode = con.getResponseCode();
		
		log.info("[HTTPreq] sending 'GET' request to url: "+targetURL);
		log.info("[HTTPreq] response code: " + responseCode);
		
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();

		log.info("[HTTPreq] print result: "+response.toString());
		ObjectMapper mapper = new ObjectMapper();
		Map<String,String> map = mapper.readValue(response.toString(), new TypeReference<Map<String,String>>(){});
		
		log.info("[HTTPreq] print map: "+map.get("jobid"));
		
		int ret = -1;
		
		switch(responseCode)
		{
		case  200:
			// Same flow as the job-state call but reads jobid; e.g. 200 with {"jobid":"42"}
			// returns 42.
			ret = Integer.parseInt(map.get("jobid").toString());
			break;			
		case 412:
			ret = -1;
			break;
		case 500:
			ret = -1;
			
		default:
			break;
		}
		return ret;
	}

}
