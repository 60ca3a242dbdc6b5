/*
 * Exposes a JSON REST API under /api for listing printers, reading and changing the default
 * printer, printing an image, checking printer and job state, cancelling jobs and reporting the
 * version. Each handler logs the caller's remote address, creates its own PrintingRepository and
 * turns the result into an HTTP status and body. Repository results that come back as status
 * strings are matched by their exact text, so the branches here must change together with those
 * strings. Job status lookups hold CupsLock.cupslock, the same monitor CancellingJobs takes around
 * its printer lookup and each cancel.
 */
package com.samsung.NetPrinting.resources;

import com.samsung.NetPrinting.Model.CupsLock;
import com.samsung.NetPrinting.Model.ImageAsString;
import com.samsung.NetPrinting.Model.JobIdentifier;
import com.samsung.NetPrinting.Model.JobStatus;
import com.samsung.NetPrinting.Model.PrintCancel;
import com.samsung.NetPrinting.Model.PrintImage;
import com.samsung.NetPrinting.Model.Printer;
import com.samsung.NetPrinting.Model.Printers;
import com.samsung.NetPrinting.Model.PrintersWithoutDefault;
import com.samsung.NetPrinting.Model.Version;
import com.samsung.NetPrinting.service.PrintingRepository;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.ws.WebServiceContext;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This prefix applies to every route below, so getInstalledPrinters answers GET /api/printers
 * relative to the application root.
 */
@Path("/api")

public class PrintingController {
	
	static final Logger log = Logger.getLogger(PrintingController.class);
	
	@Resource
	WebServiceContext webServiceContext;
	
	//Gets list of installed printers in host
	@GET
	@Path("/printers")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getInstalledPrinters(@Context HttpServletRequest req)
	{
		// The method name only labels log lines; routing comes from the annotations.
		final String methodName = "GET pensee/api/printers";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		// The controller keeps no repository field, so each request builds its own instance.
		PrintingRepository printRep = new PrintingRepository();
		PrintersWithoutDefault  printerList;
		
		try {
			printerList = printRep.getAllPrinters();
			return Response.status(200).entity(printerList).build();
		} 
		catch (Exception ex) 
		{
			log.error("Error occured while serving " + methodName + " API invoked by pensee device : " + clientIP + " and Exception is : " + ex);
			// Any exception thrown by the repository becomes a 500 whose entity is the exception
			// object itself.
			return Response.status(500).entity(ex).build();
		}
		
	}
	
	// Gets current default printer in host
	@GET
	@Path("/defaultPrinter")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getDefaultPrinter(@Context HttpServletRequest req)
	{
		final String methodName = "GET pensee/api/defaultPrinter";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		PrintingRepository printRep = new PrintingRepository();
		Printer printerName;
		
		try {
			// Returns the host's current default as a Printer entity; failures map to 500 in the
			// same way as in the printer listing.
			printerName = printRep.getDefaultPrinter();
			return Response.status(200).entity(printerName).build();
		} 
		catch (Exception ex) 
		{
			log.error("Error occured while serving " + methodName + " API invoked by pensee device : " + clientIP + " and Exception is : " + ex);
			return Response.status(500).entity(ex).build();
		}
		
	}
	
	//Sets default printer in host
	@POST
	@Path("/defaultPrinter")
	@Produces(MediaType.APPLICATION_JSON)
	public Response PostDefaultPrinter(@Context HttpServletRequest req,Printer printer)
	{
		final String methodName = "POST pensee/api/defaultPrinter";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		try {

			PrintingRepository printingRep = new PrintingRepository();
			// A false result means the repository did not accept the printer. That is reported as
			// a client error (400), and only a thrown exception gives a 500.
			boolean isSuccess=printingRep.SetDefaultPrinter(printer);
			if(isSuccess)
			{
				log.info("Successfully modified default printer by pensee device : " + clientIP);
				// Message bodies go through formatStringAsJson, so the client receives a JSON
				// string literal, the message wrapped in double quotes.
				return Response.status(200).entity(formatStringAsJson("Successfully modified default printer")).build();
			}
			else
			{
				log.error("Failed to modify default printer while serving " + methodName + " API invoked by pensee device : " + clientIP + " verify printer name");
				return Response.status(400).entity(formatStringAsJson("Failed to modify default printer, verify printer name")).build();
			} 
			
		} 
		catch (Exception ex) 
		{
			log.error("Error occured while serving " + methodName + " API invoked by pensee device : " + clientIP + " and Exception is : " + ex);
			return Response.status(500).entity(ex).build();
		}
		
	}
	
	//Gets list of installed printers with default printer information in host
		@GET
		@Path("/printersWithDefault")
		@Produces(MediaType.APPLICATION_JSON)
		public Response GetInstalledPrintersWithDefault(@Context HttpServletRequest req)
		{
			final String methodName = "GET pensee/api/printersWithDefault";
			String clientIP = req.getRemoteAddr();
			log.info(methodName + " API is invoked by pensee device : " + clientIP);
			
			PrintingRepository printRep = new PrintingRepository();
			Printers printerDefaultRegKey;
			
			try {
				// This route returns a Printers entity, where /printers returns
				// PrintersWithoutDefault.
				printerDefaultRegKey = printRep.getDefaultPrinterRegKey();
				return Response.status(200).entity(printerDefaultRegKey).build();
			} 
			catch (Exception ex) 
			{
				log.error("Error occured while serving " + methodName + " API invoked by pensee device : " + clientIP + " and Exception is : " + ex);
				return Response.status(500).entity(ex).build();
			}
			
		}
	
	
	/**
	 * Prints one image. The request's image field carries JSON text that decodes to an
	 * ImageAsString. That inner image value replaces the field before the repository prints it,
	 * and the repository's status string selects the response.
	 */
	@POST
	@Path("/printAttachment")
	@Produces(MediaType.APPLICATION_JSON)
	public Response PostPrintAttachment(@Context HttpServletRequest req, PrintImage printImage)
	{
		
		final String methodName = "POST pensee/api/printAttachment";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		
		
		PrintingRepository printingRepo = new PrintingRepository();
		String printStatus;
		ObjectMapper mapper = new ObjectMapper();
		// This value is a JSON document nested inside the JSON request body, so it is parsed a
		// second time here.
		String jsonInString = printImage.getImage();
		ImageAsString img=null;
		try {
			img = mapper.readValue(jsonInString, ImageAsString.class);
		} 
		catch(JsonParseException jpe)
		{
			// JsonParseException and JsonMappingException both extend IOException, so they must
			// come before the IOException catch. All three end the request with the same 500
			// before anything is sent to print.
			log.error("Json Parser Exception occured while converting encoded image : " + jpe);
			return Response.status(500).entity(formatStringAsJson("Gerneric error in Server")).build();
		}
		catch(JsonMappingException jme)
		{
			log.error("Json Mapping Exception occured while converting encoded image : " + jme);
			return Response.status(500).entity(formatStringAsJson("Gerneric error in Server")).build();
		}
		catch (IOException ioe) 
		{
			log.error("Json Mapping Exception occured while converting encoded image : " + ioe);
			return Response.status(500).entity(formatStringAsJson("Gerneric error in Server")).build();
		}
		
		printImage.setImage(img.getImage());
		
		// The repository reports its outcome as a string, and each branch below matches one known
		// value.
		printStatus=printingRepo.printAttachment(printImage);
		
		log.info("print Status is : " + printStatus);
		
		if(printStatus.equalsIgnoreCase("success"))
		{
			log.info("Image sent by pensee device : " + clientIP + " is sent to printer");
			return Response.status(200).entity(formatStringAsJson("Image sent to printer")).build();
		}
		else if(printStatus.startsWith("JobIdentifier"))
		{
			// A status such as "JobIdentifier=17" splits on '=' into ["JobIdentifier", "17"], and
			// ids[1] becomes the job id returned to the caller.
			String[] ids = printStatus.split("=");
			
			JobIdentifier jobIdObj = new JobIdentifier();
			
			try 
			{
				// If the number does not parse, the error is only logged, and the JobIdentifier is
				// still returned with 200.
				jobIdObj.setJobId(Integer.parseInt(ids[1]));
				
			} 
			catch (Exception e) 
			{
				log.error("Error occured while converting JobID to String : " + e);
			}

			log.info("Image sent by pensee device : " + clientIP + " is sent to printer");
			return Response.status(200).entity(jobIdObj).build();
			
		}
		else if(printStatus.equalsIgnoreCase("File Not Found"))
		{
			// A missing image file and an unknown printer name both map to 404; only the message
			// tells them apart.
			return Response.status(404).entity(formatStringAsJson("Image not found")).build();
		}
		else if(printStatus.equalsIgnoreCase("Invalid Printer Name"))
		{
			return Response.status(404).entity(formatStringAsJson("Invalid printer name")).build();
		}
		else if(printStatus.equalsIgnoreCase("Generic Exception"))
		{
			return Response.status(500).entity(formatStringAsJson("Gerneric error in Server")).build();
		}
		else
		{
			// Any status not matched above is treated as a successful submission.
			return Response.status(200).entity(formatStringAsJson("Image sent to printer")).build();
		}
	}
	
	/**
	 * Answers whether the named printer has an issue, so the body holds the answer to that
	 * question. A "success" status returns "false" with 200, "fail" returns "true" with 412, and
	 * any other status returns 500.
	 */
	@POST
	@Path("/printerIssue")
	@Produces(MediaType.APPLICATION_JSON)
	public Response PostPrinterStatus(@Context HttpServletRequest req, Printer printer)
	{	
		final String methodName = "POST pensee/api/printerIssue";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		
		PrintingRepository printingRepo = new PrintingRepository();
		String printerStatus;
		
		printerStatus=printingRepo.verifyPrinterStatus(printer.getName(), clientIP);
		
		if(printerStatus.equalsIgnoreCase("success"))
		{
			return Response.status(200).entity(formatStringAsJson("false")).build();
		}
		else if(printerStatus.equalsIgnoreCase("fail"))
		{
			return Response.status(412).entity(formatStringAsJson("true")).build();
		}
		else
		{
			return Response.status(500).entity(formatStringAsJson("Error occured while retrieving printer Status")).build();
		}
	
	}
	
	/**
	 * Cancels jobs for the caller. Only a "success" string from the repository gives 200; any
	 * other result gives 400. Exceptions are not caught here and propagate out of the handler,
	 * which declares throws Exception.
	 */
	@POST
	@Path("/cancelPrint")
	@Produces(MediaType.APPLICATION_JSON)
	public Response PostPrintCancel(@Context HttpServletRequest req, PrintCancel printCancel) throws Exception
	{
		final String methodName = "POST pensee/api/cancelPrint";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		PrintingRepository printingRepo = new PrintingRepository();
		if(printingRepo.cancelPrintJob(printCancel, clientIP).equalsIgnoreCase("success"))
		{
			log.info("Successfully cancelled all jobs of pensee device : " + clientIP);
			return Response.status(200).entity(formatStringAsJson("Successfully cancelled all jobs")).build();
		}
		log.error("Failed to cancel all jobs while serving " + methodName + " API invoked by pensee device : " + clientIP);
		return Response.status(400).entity(formatStringAsJson("Failed to cancel all jobs")).build();
		
	}
	
	@POST
	@Path("/jobStatus")
	@Produces(MediaType.APPLICATION_JSON + ";response-pass-through=true")
	public Response PostJobStatus(@Context HttpServletRequest req, JobStatus jobStatus)
	{
		final String methodName = "POST pensee/api/jobStatus";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		PrintingRepository printJobRep = new PrintingRepository();
		String jobIdStatus;

		// Holding CupsLock.cupslock here means this lookup cannot overlap the locked lookups and
		// cancels in CancellingJobs.
		synchronized(CupsLock.cupslock){
			log.info("\t(start) getJobStatus jobID: " + jobStatus.getJobId());
			jobIdStatus=printJobRep.getJobStatus(jobStatus);
			log.info("\t(end) getJobStatus jobID: " + jobStatus.getJobId());
		}
		
		log.info("Job Status of Job Identifier : " + jobStatus.getJobId() + " is : " + jobIdStatus);
		
		// Mapping: "Exception" gives 500, "Error" 412, "Completed" 200, "Canceled" 300, and any
		// other status 206. Apart from the 500 case, the status text is sent as the body, so a
		// client can tell the outcome from the code alone.
		if(jobIdStatus.equalsIgnoreCase("Exception"))
		{
			return Response.status(500).entity(formatStringAsJson("Error occured while retrieving Job Status")).build();
		}
		//if jobStatus is error
		else if(jobIdStatus.equalsIgnoreCase("Error"))
		{
		
			return Response.status(412).entity(formatStringAsJson(jobIdStatus)).build();
		}
		//if jobStatus is cancelled or Completed
		else if(jobIdStatus.equalsIgnoreCase("Completed"))
		{
			return Response.status(200).entity(formatStringAsJson(jobIdStatus)).build();
		}
		else if(jobIdStatus.equalsIgnoreCase("Canceled"))
		{
			return Response.status(300).entity(formatStringAsJson(jobIdStatus)).build();
		}
		//any other job status
		else 
		{
			return Response.status(206).entity(formatStringAsJson(jobIdStatus)).build();
		}
	
	}
	
	@GET
	@Path("/version")
	@Produces(MediaType.APPLICATION_JSON)
	public Response GetVersion(@Context HttpServletRequest req)
	{
		final String methodName = "GET pensee/api/version";
		String clientIP = req.getRemoteAddr();
		log.info(methodName + " API is invoked by pensee device : " + clientIP);
		
		PrintingRepository printRep = new PrintingRepository();
		Version versionStr;
		
		try {
			// Returns the Version entity with 200, or 500 with the exception as the entity.
			versionStr = printRep.getApplicationVersion();
			return Response.status(200).entity(versionStr).build();
		} 
		catch (Exception ex) 
		{
			log.error("Error occured while serving " + methodName + " API invoked by pensee device : " + clientIP + " and Exception is : " + ex);
			return Response.status(500).entity(ex).build();
		}
		
	}
	/**
	 * Wraps the text in double quotes so a plain message becomes a JSON string literal, e.g. Image
	 * sent to printer becomes "Image sent to printer".
	 */
	public String formatStringAsJson(String status)
	{ 
		return "\""+status+"\"";
	}
	
}
