package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to a first page: the CUPS job id it was printed as.
 */
@XmlRootElement
public class JobIdentifier {
	private int jobId;

	public JobIdentifier() {}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
}
