/*
 * Turns Base64 page images sent by client devices into PNG files and prints them, and also lists
 * the host's print services, reports and sets the default printer, tracks job status, cancels jobs
 * and removes old image files. printAttachment writes the PNG file, then prints the first page of
 * a job at once and hands later pages to a single background thread. Both paths go through the
 * synchronized printPage and printImage. On Windows, printImage keeps the decoded image in the
 * bimg field, and the inner Printable draws it while the Java print job runs. On MAC and OTHER
 * hosts, it asks a local FlipCupsServer over HTTP to print the file. Job counts and the first
 * page's CUPS job id live in static fields of QueuedPrintJob, which the cancel path reads.
 */
package com.samsung.NetPrinting.service;

import com.samsung.NetPrinting.Model.HTTPreqThread;
import com.samsung.NetPrinting.Model.JobIDGenerator;
import com.samsung.NetPrinting.Model.JobStatus;
import com.samsung.NetPrinting.Model.PrintCancel;
import com.samsung.NetPrinting.Model.PrintImage;
import com.samsung.NetPrinting.Model.Printer;
import com.samsung.NetPrinting.Model.PrinterWithoutDefault;
import com.samsung.NetPrinting.Model.Printers;
import com.samsung.NetPrinting.Model.PrintersWithoutDefault;
import com.samsung.NetPrinting.Model.QueuedPrintJob;
import com.samsung.NetPrinting.Model.Version;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;

import org.apache.log4j.Logger;

import xmlwise.Plist;
import xmlwise.XmlParseException;

/**
 * Also implements Printable itself, drawing bimg with a small offset; the Windows print path
 * registers the inner Class_Printable instead.
 */
public class PrintingRepository implements Printable {
	final static Logger log = Logger.getLogger(PrintingRepository.class);
	/**
	 * Plist file read by printImage to find the FlipCupsServer port on MAC and OTHER hosts.
	 */
	public final static String PLIST_PATH = "/Applications/NetPrinting/NetPrintingInfo.plist";
	static Queue<Integer> controllerQueue = new LinkedList<Integer>();
	/** Prints the later pages on one thread, in the order they arrived; the thread ends when idle. */
	static final ExecutorService laterPages = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Image loaded by printImage just before a Windows print and read by both print callbacks; it
	 * is instance state, so prints on the same instance are kept apart only by printPage being
	 * synchronized.
	 */
	BufferedImage bimg;
	Image scaled;
	/**
	 * Copied from the request in the Windows path and only logged by Class_Printable; the copy
	 * count that takes effect is the one given to PrinterJob.setCopies.
	 */
	private int NumberOfCopies;

	/**
	 * Builds one entry per installed print service, with its colour flag, and sorts the list by
	 * name with String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha".
	 */
	public PrintersWithoutDefault getAllPrinters() {

		log.info("getAllPrinters method Entry");

		List<PrinterWithoutDefault> printerList = new ArrayList<PrinterWithoutDefault>();
		PrintersWithoutDefault printers = new PrintersWithoutDefault();
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);

		for (PrintService printService : printServices) {

			PrinterWithoutDefault printerObj = createPrinterWithoutDefault(printService);
			printerList.add(printerObj);
		}

		Collections.sort(printerList, new Comparator<PrinterWithoutDefault>() {
			@Override
			public int compare(PrinterWithoutDefault p1, PrinterWithoutDefault p2) {
				return p1.getName().compareTo(p2.getName());
			}
		});

		printers.printers = printerList;

		log.info("getAllPrinters method Exit");

		return printers;
	}

	/**
	 * The colour flag is true only when the service reports ColorSupported.SUPPORTED; a missing
	 * attribute gives null and so false.
	 */
	private PrinterWithoutDefault createPrinterWithoutDefault(PrintService printService) {

		PrintServiceAttributeSet printServiceAttributes = printService.getAttributes();
		ColorSupported colorSupported = (ColorSupported) printServiceAttributes.get(ColorSupported.class);
		boolean isColorSupported = false;
		if (colorSupported == ColorSupported.SUPPORTED) {
			isColorSupported = true;
		}

		PrinterWithoutDefault printerObj = new PrinterWithoutDefault(printService.getName(), isColorSupported);

		return printerObj;
	}

	/**
	 * Same listing as getAllPrinters, but each entry also records whether it is the system default
	 * printer.
	 */
	public Printers getDefaultPrinterRegKey() {

		log.info("getDefaultPrinterRegKey method Entry");

		List<Printer> printerList = new ArrayList<Printer>();
		Printers printers = new Printers();
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();

		for (PrintService printService : printServices) {

			Printer printerObj = createPrinter(defaultPrintService, printService);
			printerList.add(printerObj);
		}

		Collections.sort(printerList, new Comparator<Printer>() {
			@Override
			public int compare(Printer p1, Printer p2) {
				return p1.getName().compareTo(p2.getName());
			}
		});

		printers.printers = printerList;

		log.info("getDefaultPrinterRegKey method Exit");

		return printers;
	}

	private Printer createPrinter(PrintService defaultPrintService, PrintService printService) {

		boolean isDefaultPrinter = false;
		// The default is matched by name, ignoring case, and with no default service every entry
		// gets false.
		if (defaultPrintService != null && defaultPrintService.getName().equalsIgnoreCase(printService.getName())) {
			isDefaultPrinter = true;
		}

		PrintServiceAttributeSet printServiceAttributes = printService.getAttributes();
		ColorSupported colorSupported = (ColorSupported) printServiceAttributes.get(ColorSupported.class);

		boolean isColorSupported = false;
		if (colorSupported == ColorSupported.SUPPORTED) {
			isColorSupported = true;
		}

		Printer printerObj = new Printer(printService.getName(), isDefaultPrinter, isColorSupported);

		return printerObj;
	}

	/**
	 * With no default service, only the placeholder name is set, and the default and colour flags
	 * keep the values that Printer's no-arg constructor gives them.
	 */
	public Printer getDefaultPrinter() {

		log.info("getDefaultPrinter method Entry");

		Printer defaultPrinter = new Printer();
		PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();

		if (defaultPrintService != null) {
			defaultPrinter.setName(defaultPrintService.getName());
			defaultPrinter.setDefault(true);

			PrintServiceAttributeSet printServiceAttributes = defaultPrintService.getAttributes();
			ColorSupported colorSupported = (ColorSupported) printServiceAttributes.get(ColorSupported.class);

			if (colorSupported == ColorSupported.SUPPORTED) {
				defaultPrinter.setColorSupported(true);
			}
		} else {
			defaultPrinter.setName("Default Printer is Not Set");
		}

		log.info("getDefaultPrinter method Exit with Default printer name is : " + defaultPrinter.getName());

		return defaultPrinter;
	}

	/**
	 * Returns false when setPrintService throws, or when CUPS does not take the printer as its
	 * default (hosts other than Windows, where Java reads the default back from CUPS).
	 */
	public boolean SetDefaultPrinter(Printer printer) {

		log.info("SetDefaultPrinter method Entry");

		boolean isSuccess = true;
		// Looked up by name, ignoring case; this call does not check whether a printer was found
		// before the name is used below.
		PrintService printService = getPrintService(printer.getName());

		try {
			log.info("Modifying Default Printer to : " + printer.getName());
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			printerJob.setPrintService(printService);
			// On Windows, success depends only on setPrintService not throwing; elsewhere it also
			// needs "lpoptions -d <name>" to exit with 0, and waitFor blocks until that process
			// ends.
			if (!OPSystem.osType.equalsIgnoreCase("WINDOWS")
					&& new ProcessBuilder("lpoptions", "-d", printService.getName()).start().waitFor() != 0) {
				log.error("CUPS did not take " + printService.getName() + " as its default printer");
				isSuccess = false;
			}
		} catch (PrinterException | IOException | InterruptedException ex) {
			log.error("Failed to modify Default Printer : " + ex);
			isSuccess = false;
		}

		log.info("SetDefaultPrinter method Exit");

		return isSuccess;
	}

	public String printAttachment(PrintImage printImage) {

		log.info("printAttachment method Entry");

		// The image must be written to disk before any printing, because printPage and printImage
		// read it back from the NetPrinting folder by name.
		String imageString = printImage.getImage();

		try {
			// Create an image file from image string (Base64) that was sent by Pensee device.
			createImageFile(printImage, imageString);
		} catch (IOException iex) {
			log.error("Error Occured during image conversion from String : " + iex.getMessage());
			return "Generic Exception";
		}
		
		String status = "JobIdentifier=0";

		// It's a First page, so synchronous processing is done to get the status of the printer immediately.
		if (printImage.isIsFirstPage()) {

			log.info("It's a First page, so processing request Synchronously.");

			// Should be initialised here because this will be always a first page
			QueuedPrintJob.numberOfJobs = 1;
			// The caller gets the real result here: for a CUPS first page this is
			// "JobIdentifier=<id>" or "failed", and on Windows it is "success" or an error text.
			status = printPage(printImage);
		}
		// It's not a First page, so asynchronous processing made to avoid blocking the app until status from server comes.
		else {

			 log.info("It's not a First page, so processing request Asynchronously using Thread.");

			// laterPages runs one task at a time, so later pages reach printPage in the order they
			// arrived, each one after the file it needs has been written.
			laterPages.execute(new Runnable() {

				@Override
				public void run() {
					// Counted here so the response is sent without waiting for the print.
					QueuedPrintJob.numberOfJobs++;
					// The result of a later page is discarded; failures show only in the log.
					printPage(printImage);
				}

			});

			// Returned as soon as the task is queued, before the page has been printed.
			status = "success";
		}

		return status;
	}

	/**
	 * Synchronized so that only one page at a time uses bimg, NumberOfCopies and the shared
	 * QueuedPrintJob fields through this instance.
	 */
	public synchronized String printPage(PrintImage printImage) {
		log.info("print method Entry");

		String printStatus = "success";
		String clientIP = printImage.getIpAddress();
		try {
			String printerName = printImage.getPrinterName();

			log.info("parameters sent by Client - Printer Name : " + printerName + " Copies : "
					+ printImage.getNumberOfCopies() + " Color : " + printImage.isColor());

			checkImageName(printImage.getImageName());
			// The name is checked again here, because this method can also be called without
			// createImageFile.
			String fileName = joinPath(OPSystem.getFolderPath(), printImage.getImageName());

			log.info("Image location : " + fileName);

			// Added here to delete the previous image generated for corresponding Pensee device
			if (printImage.isIsFirstPage()) {
				// Runs only for a first page, so files from this device's earlier jobs are removed
				// once per job; see deleteOlderImages for the age limit.
				deleteOlderImages(printImage.getIpAddress());
			}

			// A printer name that matches no service gives "Invalid Printer Name" without touching
			// the image file.
			PrintService printService = getPrintService(printerName);
			if (printService != null) {
				log.info("sync] call printImage: " + fileName);
				// This synchronized method is now used to do the actual printing of the image
				printStatus = printImage(printImage, fileName, printService);
			} else {
				log.error("No Suitable Printers");
				printStatus = "Invalid Printer Name";
			}

		} catch (FileNotFoundException fex) {
			// Checked before the general catch, so a missing image file is reported as "File Not
			// Found" rather than "Generic Exception".
			printStatus = "File Not Found";
			log.error("Image not found in " + OPSystem.getFolderPath()
					+ " folder while serving pensee/api/printAttachment API invoked by pensee device : " + clientIP
					+ " and Exception is : " + fex);
		} catch (Exception ex) {
			printStatus = "Generic Exception";
			log.error("General exception in IIS while serving pensee/api/printAttachment API invoked by pensee device : "
					+ clientIP + " and Exception is : " + ex);
		}

		log.info("print method Exit with printStatus : " + printStatus);
		return printStatus;
	}

	/**
	 * Decodes with the MIME decoder, which skips line breaks in the Base64 text, and writes the
	 * result to a PNG file named by the request.
	 */
	private void createImageFile(PrintImage printImage, String imageString) throws IOException {
		// Saving Base64 Encoded Image to PNG image which can be used for printing

		byte[] imageBytes = Base64.getMimeDecoder().decode(imageString);

		BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));

		// Create the image file in the NetPrinting folder
		checkImageName(printImage.getImageName());
		// checkImageName runs first, so the file cannot be written outside the NetPrinting folder
		// through a name that holds path parts.
		File outputFile = new File(joinPath(OPSystem.getFolderPath(), printImage.getImageName()));

		if (printImage.isColor()) {
			ImageIO.write(image, "png", outputFile);
		} else {
			// For monochrome requests, the pixels are converted to grey in place; the image keeps
			// its own type and is then written as PNG like a colour image.
			ColorConvertOp colorconvertop = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
			colorconvertop.filter(image, image);
			ImageIO.write(image, "png", outputFile);
		}
		image.flush();
	}

	/**
	 * Plain concatenation with no separator added, so the folder path must end with a separator:
	 * "/x/NetPrinting/" + "a.png" gives "/x/NetPrinting/a.png".
	 */
	private String joinPath(String osPath, String imagePath) {
		return osPath + "" + imagePath;
	}

	/**
	 * Rejects empty, "." and "..", and any name whose last path element differs from the whole
	 * name: "sub/a.png" has the last element "a.png" and is rejected. A null name passes this
	 * check.
	 */
	private static void checkImageName(String imageName) throws IOException {
		// The image name must be a plain file name directly inside the NetPrinting folder
		if (imageName != null && (imageName.isEmpty() || imageName.equals(".") || imageName.equals("..")
				|| !new File(imageName).getName().equals(imageName))) {
			throw new IOException("Invalid image name: " + imageName);
		}
	}

	/**
	 * The branch is chosen by OPSystem.osType. On Windows, a printer that cannot be set or print
	 * gives "Generic Exception". MAC and OTHER print through CUPS and FlipCupsServer.
	 */
	private String printImage(PrintImage printImage, String fileName, PrintService printService)
			throws FileNotFoundException, IOException {

		String printStatus = "success";
		String clientIP = printImage.getIpAddress();
		log.info("Local IP Address: " + Monitoring.getLocalIPAddress());
		log.info("enter printImage: " + printService);
		log.info(fileName);

		// check os system about windows : mac
		if (OPSystem.osType.equalsIgnoreCase("WINDOWS")) {

			// An IOException while reading the image is only printed to the error stream, and the
			// method then goes on to return "success".
			try {

				// setting print attributes
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

				// color for color printing
				if (printImage.isColor()) {
					aset.add(Chromaticity.COLOR);
				} else {
					aset.add(Chromaticity.MONOCHROME);
				}
				log.info("color info: " + printImage.isColor());

				// api for a4 paper size, in inches
				MediaSize isoPaperSize = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
				// A4 in inches, about 8.27 by 11.69; multiplied by 72 below, this gives paper of
				// about 595 by 842 points.
				float papersize[] = isoPaperSize.getSize(MediaSize.INCH);

				// get image
				bimg = ImageIO.read(new File(fileName));
				log.info("[test] buffered image size" + bimg.getWidth() + " * " + bimg.getHeight() + "from : " + clientIP);

				// printer job
				PrinterJob bpj = PrinterJob.getPrinterJob();

				// set printer name
				try {
					bpj.setPrintService(printService);
				} catch (PrinterException printerex) {
					log.info("printer exception: " + printerex);
					return "Generic Exception";
				}

				// set number of copies
				bpj.setCopies(printImage.getNumberOfCopies());
				// Stored only so that Class_Printable can log it; setCopies above sets the copy
				// count.
				NumberOfCopies = printImage.getNumberOfCopies();

				log.info("[test] number of copies: " + printImage.getNumberOfCopies());

				// set paper size
				Paper paper = new Paper();
				// These three values (about 595.3, 841.9 and 0.85 points) are only logged; the
				// paper size below comes from the MediaSize values instead.
				double bwidth = fromCMToPPI(21);
				double bheight = fromCMToPPI(29.7);
				double margin = fromCMToPPI(0.03);
				log.info("UNIT val: " + bwidth + "," + bheight + "," + margin);
				log.info("Unit val(api): " + papersize[0] + ", " + papersize[1]);

				// The imageable area is set to the whole sheet; validatePage below may shrink it
				// to the margins the printer can really use.
				paper.setSize(papersize[0] * 72.0, papersize[1] * 72.0);
				paper.setImageableArea(0.0, 0.0, papersize[0] * 72.0, papersize[1] * 72.0);

				log.info("Page dump1 - " + dump(paper));

				// printing work
				PageFormat pf = new PageFormat();
				pf.setOrientation(PageFormat.PORTRAIT);
				pf.setPaper(paper);
				PageFormat validatePage = bpj.validatePage(pf);
				log.info("Page dump2(Valid) - " + dump(validatePage));

				// Class_Printable reads bimg, which was set just above, so the image must be
				// loaded before print is called.
				bpj.setPrintable(new Class_Printable(), validatePage);
				try {
					bpj.print(aset);
				} catch (PrinterException bpjex) {
					bpjex.printStackTrace();
					return "Generic Exception";
				}

			} catch (IOException exp) {
				exp.printStackTrace();
			}

		} else if (OPSystem.osType.equalsIgnoreCase("MAC") || OPSystem.osType.equalsIgnoreCase("OTHER")) {

			// setting parameters
			String CupsPrinterName = null;
			// Stays -1 unless the HTTP request completes, so any exception below leads to
			// "failed".
			int HTTPresult_code = -1;

			// get printer name from cups
			try {
				// The image file is opened and closed once, only to check that it exists; a
				// missing file throws inside this try and is caught below, so it gives "failed"
				// rather than "File Not Found".
				CupsPrinterState cupsPrinterState = new CupsPrinterState();
				CupsPrinterName = cupsPrinterState.cupsPrinterName(printService.getName());
				cupsPrinterState.CloseHttp();

				// get image
				new FileInputStream(fileName).close();
				log.info(fileName);

				HTTPreqThread reqThread;

				// Keeps the last "/"-separated token, the bare file name, which the server is
				// given in place of the full path.
				StringTokenizer st = new StringTokenizer(fileName, "/");

				String tokenizedFileName = null;
				while (st.hasMoreTokens()) {
					tokenizedFileName = st.nextToken();
				}

				// setting parsing url
				String targetURL;
				String strFlipCupsServerPort = "";

				// If the plist cannot be read or has no "PortFlipCupsServer" entry, the error is
				// logged and the URL is still built and sent.
				try {
					Map<String, Object> properties = Plist.load(PLIST_PATH);
					strFlipCupsServerPort = (String) properties.get("PortFlipCupsServer");
					log.info("\t@ PrintingRepository read FlipCupsServer Port number from plist: [" + strFlipCupsServerPort
							+ "]");
				} catch (XmlParseException xmlex) {
					xmlex.printStackTrace();
					log.error("XmlParseException occured during read plist:" + xmlex);

				} catch (IOException ioex) {
					ioex.printStackTrace();
					log.error("IO Exception occured during read plist:" + ioex);

				} catch (Exception e) {
					e.printStackTrace();
					log.error("Exception occured during read plist:" + e);
				}

				// Copies, printer name and file name become path segments: two copies on printer
				// "Office Jet" of "Pensee_1.png" end the URL with
				// "/print/2/Office%20Jet/Pensee_1.png".
				targetURL = "http://localhost:" + strFlipCupsServerPort + "/FlipCupsServer/flip/api/print/"
						+ printImage.getNumberOfCopies() + "/" + printService.getName() + "/" + tokenizedFileName;

				// Only spaces are escaped; other characters in the printer or file name go into
				// the URL unchanged.
				targetURL = targetURL.replace(" ", "%20");

				// sending urls
				reqThread = new HTTPreqThread(targetURL);
				// join blocks this call until the request thread has finished, so the result read
				// below is final.
				reqThread.start(); // Note the run method is called here
				reqThread.join();

				// Assigned jobID will be returned if result is bigger than 0
				int HTTPresult = reqThread.getResult();

				if (HTTPresult == -1) {
					log.info("[MAC] cups print error");
				}

				// Only the first page's CUPS job id is kept in the shared field, where
				// cancelPrintJob and later status calls can find it.
				if (printImage.isIsFirstPage()) {

					QueuedPrintJob.FirstPage_CUPSJobID = HTTPresult;
				}

				HTTPresult_code = HTTPresult;
				log.info("[MAC] HTTPresult (CupsJobID): " + HTTPresult);
			} // end of try jobID

			catch (Exception ignored) {
				log.info("[Mac] Exception: " + ignored);
				ignored.printStackTrace();
			}

			// The job id is returned to Pensee for the first page only

			if (printImage.isIsFirstPage()) {
				log.info("Since it's a First page, retrieve Job ID and return to Flip.");

				// Any positive result counts as a CUPS job id, for example 57 gives
				// "JobIdentifier=57"; 0 or -1 gives "failed".
				if (HTTPresult_code > 0) {
					log.info("[CUPS return] success (FirstPage)");
					int CUPSjobID = QueuedPrintJob.FirstPage_CUPSJobID;
					printStatus = "JobIdentifier=" + CUPSjobID;
					return printStatus;
				} else {
					log.info("[CUPS return] failed (FirstPage)");
					printStatus = "failed";
					return printStatus;
				}

			} else {
				log.info("It's not a First page, so jobID is not returned.");
				if (HTTPresult_code > 0) {
					log.info("[CUPS return] success");
					printStatus = "success";
					return printStatus;
				} else {
					log.info("[CUPS return] failed");
					printStatus = "failed";
					return printStatus;
				}
			}
		}

		// Reached after a Windows print, or for any osType other than WINDOWS, MAC or OTHER, which
		// prints nothing and still reports "success".
		log.info("printImage is Finished");
		printStatus = "success";

		return printStatus;
	}

	/**
	 * Builds a print request for one-sided, portrait A4 pages, named after the image and with the
	 * request's copy count and colour mode.
	 */
	private PrintRequestAttributeSet setupPrintingAttributes(PrintImage printImage) {
		PrintRequestAttributeSet attribSet = new HashPrintRequestAttributeSet();
		// The image name is used as the job name
		attribSet.add(new JobName(printImage.getImageName(), null));

		// Number of copies will be taken from the numberOfCopies attribute in PrintImage
		attribSet.add(new Copies(printImage.getNumberOfCopies()));
		attribSet.add(Sides.ONE_SIDED);
		attribSet.add(MediaSizeName.ISO_A4);
		attribSet.add(OrientationRequested.PORTRAIT);
		// 600 by 600 in units of 100, which is ResolutionSyntax.DPI, so 600 dpi in both
		// directions.
		attribSet.add(new PrinterResolution(600, 600, 100));

		Chromaticity chromacity;
		if (printImage.isColor()) {
			chromacity = Chromaticity.COLOR;
		} else {
			chromacity = Chromaticity.MONOCHROME;
		}
		attribSet.add(chromacity);
		return attribSet;
	}

	/**
	 * Returns the first service whose name matches, ignoring case, or null when none does; each
	 * call looks up the services again.
	 */
	private PrintService getPrintService(String printerName) {
		PrintService printService = null;
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService printer : printServices) {
			// Getting the PrintService using the name sent by Client
			if (printerName.equalsIgnoreCase(printer.getName())) {
				printService = printer;
				log.info("Print Service : " + printer.getName() + " is selected.(Name:" + printServices[0]);
				break;
			}
		}

		return printService;
	}

	/**
	 * The id comes from JobIDGenerator alone; nothing in the request changes it.
	 */
	public int getJobId(PrintImage printImage) {

		int jobID = JobIDGenerator.getJobID();

		log.info("getJobId method exit with JobID : " + jobID);

		return jobID;
	}

	/**
	 * Job id 0 is reported as "Completed" without asking the printer. The printer status is
	 * checked first, and "Error" is returned before the job itself is looked up; a printer that
	 * cannot be read gives "Exception".
	 */
	public String getJobStatus(JobStatus jobStatus) {

		log.info("getJobStatus method entry");

		String status = "Completed";

		if (jobStatus.getJobId() == 0) {
			log.info("getJobStatus method exit as JobID is 0 with Status : " + status);
			return status;
		}

		// Added here to check printer status before checking job status
		PrinterStatus printerStatus = new PrinterStatus();
		// The printer status call is given the job id as well, and its "Error" result ends the
		// check below.
		try {
			status = printerStatus.getPrinterStatus(jobStatus.getPrinterName(), jobStatus.getJobId());
		} catch (Exception ex) {
			log.error("Error occured while retrieving printer status of " + jobStatus.getPrinterName() + " : " + ex);
			return "Exception";
		}

		// Condition to verify whether exception occurred while retrieving status
		if (status.equalsIgnoreCase("Error")) {
			return status;
		}

		// Reached only when the printer status was not "Error"; this second lookup supplies the
		// status that is returned.
		JobStatusOfFirstPage jobStatusOfFirstPage = new JobStatusOfFirstPage();
		status = jobStatusOfFirstPage.getJobStatus(jobStatus.getPrinterName(), jobStatus.getJobId());

		log.info("getJobStatus method exit with Status : " + status);
		return status;
	}

	/**
	 * Draws bimg on the page, scaled to the imageable area when it is larger than the page in
	 * either direction, and drawn at its own size in the corner otherwise.
	 */
	class Class_Printable implements Printable {
		@Override
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
			log.info("[Test] PrintableArea(pageFormat) : " + pageFormat + " / pageIndex:" + pageIndex
					+ " / NumberOfCopies: " + PrintingRepository.this.NumberOfCopies);

			double pageWidth = pageFormat.getImageableWidth();
			double pageHeight = pageFormat.getImageableHeight();

			Graphics2D g2d = (Graphics2D) graphics;

			double margin = fromCMToPPI(0.03);

			log.info("[TEST] Print pageFormat dump: " + dump(pageFormat));
			log.info("[TEST] margin: " + margin);
			g2d.translate(0, 0);

			// The image is stretched to the full imageable width and height, so its aspect ratio
			// is not kept when it differs from the page's.
			if (pageHeight < bimg.getHeight() || pageWidth < bimg.getWidth()) {
				log.info("Painter: resize image");
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2d.drawImage(bimg, (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(), (int) pageWidth,
						(int) pageHeight, null);
			} else {
				log.info("Painter: else");
				g2d.drawImage(bimg, 0, 0, null);
			}

			g2d.dispose();

			// The image is drawn on every call, but only page index 0 reports PAGE_EXISTS, so the
			// print system prints one page per job.
			if (pageIndex > 0) {
				return (NO_SUCH_PAGE);
			} else {
				return (PAGE_EXISTS);
			}

		}

	}// End of Class_Printable

	/**
	 * Draws bimg offset by about 0.85 points (0.03 cm), scaled to the imageable size when larger,
	 * and reports PAGE_EXISTS for every page index.
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		log.info("[Test] PrintableArea(pageFormat) : " + pageFormat);

		double pageWidth = pageFormat.getImageableWidth();
		double pageHeight = pageFormat.getImageableHeight();

		Graphics2D g2d = (Graphics2D) graphics;

		double margin = fromCMToPPI(0.03);
		// The offset is 0.03 cm, converted to points: 0.03 × 0.3937 × 72 ≈ 0.85.
		g2d.translate(margin, margin);
		if (pageHeight < bimg.getHeight() || pageWidth < bimg.getWidth()) {
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.drawImage(bimg, 0, 0, (int) pageWidth, (int) pageHeight, null);
		} else {
			g2d.drawImage(bimg, 0, 0, null);
		}

		g2d.dispose();
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Cancellation runs on its own thread, so this method does not block on CUPS. It returns
	 * "success" once that thread is started for a known printer, and "fail" otherwise.
	 */
	public String cancelPrintJob(PrintCancel printCancel, String clientIP) {
		log.info("cancelPrintJob method entry");
		// Matching and acquiring correct printer.
		String printCancelStatus = "fail";
		PrintService printService = getPrintService(printCancel.getName());
		// If printService is matched, cancel thread is created to cancel the CUPS job.
		if (printService != null) {
			try {
				log.info("[cancelprint] name: " + printCancel.getName() + ", IP: " + printCancel.getIpAddress());
				log.info("[cancelprint] FirstPage CupsJobID: " + QueuedPrintJob.FirstPage_CUPSJobID + ", numberOfJobs: "
						+ QueuedPrintJob.numberOfJobs);
				// The cancel runs on a new thread that is not tracked; its return value and any
				// InterruptedException reach only the log, and the caller's status does not depend
				// on them.
				final CancellingJobs cancellingjobs = new CancellingJobs();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String ret = "fail";
						try {
							ret = cancellingjobs.canceljob(printCancel.getName());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						log.info("[cancelprint] ret: " + ret);
					}
				}).start();
				printCancelStatus = "success";
			} catch (Exception ex) {
			}
		}

		log.info("cancelPrintJob method exit: " + printCancelStatus);
		return printCancelStatus;
	}

	public void deleteOlderImages(String clientIP) {
		log.info("deleteOlderImages method entry");

		// Only PNG files directly in the NetPrinting folder are looked at; a folder that does not
		// exist leaves everything as it is.
		File netPrintingFolder = new File(OPSystem.getFolderPath());

		try {
			// Get list of all .png files in NetPrinting folder
			if (netPrintingFolder.exists()) {

				File[] pngFiles = netPrintingFolder.listFiles(new FileFilter() {
					public boolean accept(File file) {
						if (file.isFile() && file.getName().toLowerCase().endsWith(".png")) {
							return true;
						}

						return false;
					}
				});

				// Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, so a file written
				// three hours ago is older than purgeTime.
				long purgeTime = System.currentTimeMillis() - (2 * 60) * 60 * 1000;
				// A file is deleted only if it is older than two hours and its name begins with
				// "Pensee_" plus this client's IP address, so other devices' files are left in
				// place.
				for (File pngFile : pngFiles) {
					// Based on last modified time check is done(i.e older than 2 hours images will be deleted)
					if (pngFile.lastModified() < purgeTime && pngFile.getName().startsWith(("Pensee_" + clientIP))) {
						log.info("Deleting Older image : " + pngFile.getName());
						if (!pngFile.delete()) {
							log.error("Unable to delete file: " + pngFile);
						}
					}
				}
			}
		} catch (Exception ex) {
			log.error("General exception in while deleting older image and Exception is : " + ex);
		}

		log.info("deleteOlderImages method exit");
	}

	/**
	 * The CUPS HTTP connection is closed in the finally block, whether the status check succeeds
	 * or throws.
	 */
	public String verifyPrinterStatus(String PrinterName, String clientIP) {
		log.info("verifyPrinterStatus method entry");
		String printerStatus;
		CupsPrinterState cupsPrinterState = new CupsPrinterState();
		try {
			printerStatus = cupsPrinterState.checkPrinterStatus(PrinterName);
		} catch (Exception ex) {
			log.error("Error occured while retrieving printer status of " + PrinterName + " : " + ex);
			printerStatus = "Exception";
		} finally {
			cupsPrinterState.CloseHttp();
		}
		log.info("verifyPrinterStatus method exit with printerStatus : " + printerStatus);
		return printerStatus;
	}// End of verifyPrinterStatus

	/**
	 * Returns fixed version and build strings; nothing is read from the environment.
	 */
	public Version getApplicationVersion() {

		Version ver = new Version();

		ver.setVersion("1000");
		ver.setBuild("20180328");

		log.info("Version Number is : " + ver.getVersion() + " Build Number is : " + ver.getBuild());
		return ver;
	}

	/**
	 * Returns the first address of the first interface with a hardware address whose first three
	 * bytes are not all zero; returns null if there is none or the interfaces cannot be listed.
	 */
	public static String getIpAddress() {
		String ipAddress = null;

		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {

				NetworkInterface networkInterface = networkInterfaces.nextElement();

				byte[] hardwareAddress = networkInterface.getHardwareAddress();
				if (hardwareAddress != null && hardwareAddress.length != 0) {

					// Filter for actual MAC address
					if (!(hardwareAddress[0] == 0x00 && hardwareAddress[1] == 0x00 && hardwareAddress[2] == 0x00)) {

						Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
						if (inetAddresses.hasMoreElements()) {
							// InetAddress.toString() gives "hostname/address" or "/address";
							// removing "/" leaves the address, joined to the host name when one is
							// set.
							ipAddress = inetAddresses.nextElement().toString();
							ipAddress = ipAddress.replace("/", "");
						}
						// Only the first interface with a real MAC address is used
						break;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return ipAddress;
	}

	/**
	 * Reads the whole file into a byte array sized from file.length() and returns it as standard
	 * Base64; returns null when opening or reading throws.
	 */
	public String encodeFileToBase64Binary(File file) {
		String encodedfile = null;
		try {
			FileInputStream fileInputStreamReader = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			fileInputStreamReader.read(bytes);
			encodedfile = Base64.getEncoder().encodeToString(bytes);
			fileInputStreamReader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return encodedfile;
	}

	/**
	 * About 1/2.54, so multiplying centimetres by it gives inches: 21 cm becomes about 8.27 in.
	 */
	public final static double CM_PER_INCH = 0.393700787;
	/**
	 * Inches multiplied by this give centimetres: 1 in becomes 2.54.
	 */
	public final static double INCH_PER_CM = 2.54;
	/**
	 * Inches multiplied by this give millimetres: 1 in becomes 25.4.
	 */
	public final static double INCH_PER_MM = 25.4;

	/**
	 * Pixels divided by dpi give inches, which are then turned into centimetres: 300 px at 150 dpi
	 * is 2 in, or 5.08 cm.
	 */
	public static double pixelsToCms(double pixels, double dpi) {
		return inchesToCms(pixels / dpi);
	}

	/**
	 * Centimetres become inches, which are multiplied by dpi: 2.54 cm at 300 dpi gives about 300
	 * px.
	 */
	public static double cmsToPixel(double cms, double dpi) {
		return cmToInches(cms) * dpi;
	}

	public static double cmToInches(double cms) {
		return cms * CM_PER_INCH;
	}

	public static double inchesToCms(double inch) {
		return inch * INCH_PER_CM;
	}

	/**
	 * Treats the value as points (1/72 in): 72 becomes 1 in, then 1 / 0.3937 ≈ 2.54 cm.
	 */
	protected static double fromPPItoCM(double dpi) {
		return (dpi / 72) / CM_PER_INCH;
	}

	/**
	 * Centimetres to points: 21 cm × 0.3937 × 72 ≈ 595.3, the width of A4 paper.
	 */
	protected static double fromCMToPPI(double cm) {
		return toPPI(cm * CM_PER_INCH);
	}

	/**
	 * Points are the 1/72-inch units that Paper and PageFormat use: 8.27 in becomes about 595.
	 */
	protected static double toPPI(double inch) {
		return inch * 72d;
	}

	/**
	 * Formats the sheet as "width x height / x x y - imageableWidth x imageableHeight" for the
	 * log.
	 */
	protected static String dump(Paper paper) {
		StringBuilder sb = new StringBuilder(64);
		sb.append(paper.getWidth()).append("x").append(paper.getHeight()).append("/").append(paper.getImageableX())
				.append("x").append(paper.getImageableY()).append(" - ").append(paper.getImageableWidth()).append("x")
				.append(paper.getImageableHeight());
		return sb.toString();
	}

	/**
	 * Describes the PageFormat's Paper, so the orientation it applies is not shown.
	 */
	protected static String dump(PageFormat pf) {
		Paper paper = pf.getPaper();
		return dump(paper);
	}

}
