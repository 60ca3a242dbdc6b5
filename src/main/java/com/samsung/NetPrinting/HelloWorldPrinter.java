/*
 * Prints through two Java printing APIs. As a Printable the class draws one line of text, and
 * printString hands it to a new PrinterJob, which calls print for each page index. printImage
 * instead streams a fixed PNG file with fixed job attributes to a service chosen by name through
 * javax.print. isColorSupported looks a service up by name and prints whether its attributes claim
 * colour.
 */
package com.samsung.NetPrinting;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.Sides;

public class HelloWorldPrinter implements Printable {
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// Only index 0 exists, so the job prints one page; the framework stops asking at the first
		// NO_SUCH_PAGE.
		if (pageIndex > 0) {
			return(NO_SUCH_PAGE);
		} else {
				System.out.println("=====================================START : IN Print Method of HelloWorldPrinter.class===================");		
				Graphics2D g2d = (Graphics2D) g;
				// Moving the origin to the imageable corner keeps the text inside the printable
				// area, in 1/72-inch units: it lands at x 210 (100*2+10) and baseline y 297 from
				// that corner.
				g2d.translate(pf.getImageableX(), pf.getImageableY());
				g.drawString("Hello World!", 100*2+10, 297);
				System.out.println("=====================================END : IN Print Method of HelloWorldPrinter.class===================");	
				return(PAGE_EXISTS);
		}
	}
	
	public void printString() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		try {
			// Runs without a dialog; each page request comes back to print above, and a
			// PrinterException is printed, not rethrown.
			job.print();
	} catch(PrinterException pex) {
		System.out.println("Exception occured while printing page. Error is : "+pex);
	}
}
	
	/**
	 * A null printerName throws NullPointerException in the name loop. A missing file throws
	 * FileNotFoundException, and a job that fails PrintException, to the caller.
	 */
	public void printImage(String printerName) throws FileNotFoundException, PrintException {
        //locate a print service that can handle the request
        DocFlavor flavor = DocFlavor.INPUT_STREAM.PNG;
        // Requests one one-sided monochrome portrait copy on A4 under a fixed job name; a service
        // that can't honour an attribute may reject the job with a PrintException.
        PrintRequestAttributeSet attribSet = new HashPrintRequestAttributeSet();
        attribSet.add(new JobName("Page_5.png", null));
        attribSet.add(new Copies(1));
        attribSet.add(Sides.ONE_SIDED);
        attribSet.add(MediaSizeName.ISO_A4);
        attribSet.add(OrientationRequested.PORTRAIT);
        attribSet.add(Chromaticity.MONOCHROME);
        
        
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null,null);
        PrintService printService = null;
       
        // Name matching ignores case, and with duplicate names the last match is used.
        for(PrintService printer : printServices) {
        	if(printerName.equalsIgnoreCase(printer.getName())) {
        		printService = printer;
                System.out.println("Printing document to the printer : "+printer.getName());
        	}
        }
        if (printService != null) {
            DocPrintJob job = printService.createPrintJob();
            // The file read is fixed and does not depend on printerName.
            FileInputStream fis = new FileInputStream("C:/NetPrinting/Page_5.png");
            Doc doc = new SimpleDoc(fis, flavor, null);
            // Print it
            try {
                job.print(doc, attribSet);
            } catch (PrintException pex) {
                System.err.println(pex);
                // The failure is logged to stderr and then rethrown, so the caller still sees it.
                throw pex;
            }
            
        } else {
            System.err.println("No Suitable Printers");
        }
    }
	
	public void isColorSupported(String printerName) {
		 // The lookup asks for services with this exact printer name that accept Printable output.
		 AttributeSet attributes = new HashPrintServiceAttributeSet(new PrinterName(printerName, Locale.getDefault()));
		 PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, attributes);

		 // An empty result makes services[0] throw ArrayIndexOutOfBoundsException; with several
		 // matches only the first is checked.
		 PrintService printService = services[0];
		        PrintServiceAttributeSet printServiceAttributes = printService.getAttributes();
		 // A service that reports no ColorSupported attribute yields null here and is printed as
		 // not supported.
		 ColorSupported colorSupported = (ColorSupported) printServiceAttributes.get(ColorSupported.class);
		 if(colorSupported == ColorSupported.SUPPORTED) {
			System.out.println("Color Supported..");
		 }
		 else {
			 System.out.println("Color Not Supported..");
		 }
	 }
	
}
