/*
 * Console driver for Java Print Service lookups. main first lists the services that accept a PNG
 * stream while supporting colour and landscape, then opens the platform print dialog over every
 * service. It then fills a PrintImage with fixed settings and prints the status returned by a
 * PrintingRepository. getDefaultPrinter and postDefaultPrinter report the default service and pick
 * a service by name, and main calls neither.
 */
package com.samsung.NetPrinting;

import com.samsung.NetPrinting.Model.PrintImage;
import com.samsung.NetPrinting.service.PrintingRepository;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.OrientationRequested;

public class FirstClass {
	
	
	public static void main(String[] args) {
		// Returns only after the modal print dialog opened at the end of the listing is closed;
		// with no display, printDialog throws HeadlessException and main stops here.
		getInstalledPrinters();
		PrintingRepository printingRepo = new PrintingRepository();
		File file = new File("C:/NetPrinting/My Image.png");
		
		System.out.println("============================================================================================");
		PrintImage printImage = new PrintImage();
		printImage.setPrinterName("Canon MF230");
		printImage.setIpAddress("10.89.37.151");
		printImage.setImageName("Pensee_10.89.37.151_Page_20.png");
		printImage.setNumberOfCopies(1);
		printImage.setColor(false);
		printImage.setFirstPage(true);
		
		System.out.println("Status of the printer is : "+printingRepo.verifyPrinterStatus("Samsung X7600 Series","10.89.37.151"));
		System.out.println("============================================================================================");
	}

	public static void getInstalledPrinters() {
		// The lookup keeps only services that accept a PNG byte stream and support both colour and
		// landscape orientation, so a service lacking either is dropped and the count can be 0.
		DocFlavor flavor = DocFlavor.INPUT_STREAM.PNG;
		AttributeSet attrs = new HashAttributeSet();
		attrs.add(ColorSupported.SUPPORTED);
		attrs.add(OrientationRequested.LANDSCAPE);
		System.out.println("Filtering printers "+" With DocFlavor and AttributeSet");
		PrintService[] filter_Printers = PrintServiceLookup.lookupPrintServices(flavor, attrs);
		System.out.println("Number of print Services : "+filter_Printers.length);
		
		for(PrintService printer : filter_Printers)
			System.out.println(printer.getName());
		
		// Null flavor and null attributes return every installed service for the dialog's list,
		// unlike the filtered lookup above.
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null,null);
		PrintService svc = PrintServiceLookup.lookupDefaultPrintService();
		PrintRequestAttributeSet dialogAttributes = new HashPrintRequestAttributeSet();
		// The dialog opens at screen position 100,100 with the default service preselected, or
		// none if lookupDefaultPrintService gave null.
		ServiceUI.printDialog(null, 100, 100, printServices, svc, null, dialogAttributes);
	}
	
	public static void getDefaultPrinter() {
		
		// lookupDefaultPrintService returns null when the platform has no default printer, hence
		// the branch.
		PrintService svc = PrintServiceLookup.lookupDefaultPrintService();
		if(svc != null) {
			System.out.println("Default Printer Name is : "+svc.getName());
		}else {
			System.out.println("No Default print service found");
		}
	}
	
	public static void postDefaultPrinter() {
		
		//Set to Canon MF230
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null,null);
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			
			for(PrintService printer : printServices) {
				// Names match ignoring case, and each match is set in turn, so with duplicates the
				// last one stays on the job. A PrinterException from a service that can't take
				// Java 2D output is printed and the loop goes on.
				if(printer.getName().equalsIgnoreCase("Canon MF230")) {
					try {
						System.out.println("Trying to Set Default Printer Name : "+printer.getName());
						printerJob.setPrintService(printer);
					} catch (PrinterException pex) {
						System.out.println(pex);
					}
				}
			}
		}
}
