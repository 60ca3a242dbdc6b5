/*
 * Keeps one job-element queue and a running count in static fields, so every instance shares them.
 */
package com.samsung.NetPrinting.Model;

import java.util.LinkedList;
import java.util.Queue;

public class CupsClientMQueue {

	static Queue<CupsClientMQueueElement> mQueue = new LinkedList<CupsClientMQueueElement>();
	static int runningQueueCount = 0;

	private Thread QueueThread = null;

	public CupsClientMQueue() 
	{
		QueueThread = new Thread()
		{
		};
	}

	private void ExecuteMessage()
	{
		
	}
	
	public void enQueue()
	{
		
	}
	
	public void deQueue()
	{
		
	}
}
