/*
 * Pairs a job id with a queue state that starts as PENDING.
 */
package com.samsung.NetPrinting.Model;

public class CupsClientMQueueElement {
	int jobId;
	QStatus status;

	public CupsClientMQueueElement(int jobId)
	{
		this.jobId = jobId;
		this.status = QStatus.PENDING;
	}
}
