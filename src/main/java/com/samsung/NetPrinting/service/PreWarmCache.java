/*
 * Ties the multicast announcer to the lifetime of the web application. At startup the servlet
 * container calls contextInitialized, which runs a Monitoring instance on a new thread; at
 * shutdown it calls contextDestroyed, which asks that instance to stop and waits for it.
 */
package com.samsung.NetPrinting.service;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Starts the multicast monitoring thread with the web application and stops it on shutdown.
 */
public class PreWarmCache implements ServletContextListener {
	
	static final Logger log = Logger.getLogger(PreWarmCache.class); 
	
	private Thread monitorThread = null;
	private Monitoring runnable = null;
	
	@Override
	public void contextInitialized(ServletContextEvent event) {
		
		runnable = new Monitoring();

		monitorThread = new Thread(runnable);
		log.info("Starting Multicasting thread: "+monitorThread);
		monitorThread.start();
		
		log.info("Background process successfully started.");
	}
	
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		log.info("Stopping monitorThread: "+monitorThread);

		if (monitorThread != null) {
			runnable.terminate();
			try {
				// Can block for about seven seconds, because the loop checks its flag only after
				// the sleep ends.
				monitorThread.join();
			} catch (InterruptedException ex) {
				log.error("Error occured while stopping monitorThread : "+ex);
			}
			log.info("monitorThread successfully stopped.");
		}
	}
}
