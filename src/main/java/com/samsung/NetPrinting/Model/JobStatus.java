/*
 * Bean carrying a printer name and job id, with the no-argument constructor and accessors JAXB
 * needs to create and fill it as an XML root element.
 */
package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JobStatus {
	private String printerName;
	private int jobId;

	public JobStatus() {
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public int getJobId() {
		return jobId;
	}
	
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
}
