/*
 * Announces this server on the local network by sending a small JSON datagram to a fixed multicast
 * group every seven seconds until stopped. run reads the listening port from the application plist
 * once and clears old preview images from the folder that OPSystem gives. It then loops: it sends
 * the payload, sleeps, and rebuilds the payload so that a changed local IPv4 address is picked up.
 * terminate clears the volatile running flag, which the loop checks once per cycle, so a stop
 * takes effect after the current sleep. multicastCounter keeps its value between payload builds
 * and limits how often the payload is logged.
 */
package com.samsung.NetPrinting.service;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Map;

import org.apache.log4j.Logger;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class Monitoring implements Runnable {

	static final Logger log = Logger.getLogger(Monitoring.class); //$NON-NLS-1$
	/**
	 * Volatile so that a terminate call from another thread is seen by the loop in run.
	 */
	private volatile boolean running = true;

	public static final String MULTICAST_IP = "239.5.6.7"; //multicast IP
	public static final int MULTICAST_PORT = 5020; 
	
	public static final long SEVEN_SECONDS = 7000; //7000 mills seconds = 7 seconds
	public static final int EIGHTY_TIMES = 80; //The payload is logged once every 80 multicasts
	
	public static final String PLIST_PATH="/Applications/NetPrinting/NetPrintingInfo.plist";
	
	/**
	 * Counts payload builds since the last logged one; 0 means nothing has been logged yet.
	 */
	public int multicastCounter = 0;
	
	public void terminate() {
		running = false;
	}

	@Override
	public void run() {

		DatagramSocket socket = null;
		DatagramPacket packet = null;
		String strPort="";
		try {
			Map<String, Object> properties = Plist.load(PLIST_PATH);
			strPort=(String) properties.get("Port");
			log.info("	@ Monitoring read Port number from plist: ["+strPort+"]");
		} catch (XmlParseException xmlex) {
			xmlex.printStackTrace();
			log.error("XmlParseException occured during read plist:"+xmlex);
		} catch (IOException ioex) {
			ioex.printStackTrace();
			log.error("IO Exception occured during read plist:"+ioex);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Exception occured during read plist:"+e);
		}
		
		// Built before the loop so the first send does not wait for a sleep; if the port could not
		// be read, the payload carries an empty or null port.
		byte[] bufferSent = constructMulticastPayload(strPort);
		
		//Delete all images during Server startup
		deleteAllOlderImages();
		while (running) {
			
			try {
				
				//Multicast IP and Port Details
				InetAddress address = InetAddress.getByName(MULTICAST_IP);
				// A new socket is opened on each cycle and closed in finally, so a failed send
				// does not carry over to the next cycle.
				socket = new DatagramSocket();
				
				// create a multicast packet
				packet = new DatagramPacket(bufferSent,
						bufferSent.length, address, MULTICAST_PORT);
				
				// send it
				socket.send(packet);
				
			} catch (IOException iex) {
				log.error("IO exception occured during Multicasting.." +iex);
			} catch (Exception ex) {
				log.error("Exception occured during Multicasting.." +ex);
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
			
			try { 
				Thread.sleep(SEVEN_SECONDS);
				// Rebuilt after every sleep rather than once, so the address in the payload
				// follows network changes.
				bufferSent = constructMulticastPayload(strPort);
			} catch (InterruptedException iex) {
				log.error("Interrupted exception occured during Multicasting."+iex);
				// An interrupt during the sleep ends the loop, which stops the broadcast in the
				// same way that terminate does.
				running = false;
			} catch (Exception ex) {
				log.error("Generic exception occured during Multicasting."+ex);
				running = false;
			}

		}
		
	}
	private byte[] constructMulticastPayload(String strPort)
	{
		String bufferData="";
		
		try
		{
			//JSON format : key value pair of IP and Port
			bufferData = "{\"Netprinting\":\""+getLocalIPAddress()+"\", \"Port\":\""+strPort+"\"}";
		}catch (Exception ex)
		{
			log.error("Format Exception"+ex);
		}
		// With EIGHTY_TIMES at 80, calls 1, 81, 161 and so on log the payload: a logged call
		// resets the counter to 1, and the other calls raise it from 1 up to 80.
		if((multicastCounter == EIGHTY_TIMES) || (multicastCounter == 0))//Log the payload on the first and every 80th multicast
		{
			multicastCounter = 1;
			log.info("Multicast payload : "+bufferData);
		}else{
			multicastCounter++;
		}
		// UTF-32LE takes four bytes per character, so a 40-character payload is sent as 160 bytes,
		// and a receiver must decode it with the same charset.
		byte[] bufferSent = bufferData.getBytes(Charset.forName("UTF-32LE"));
		return bufferSent;
	}
	
	/**
	 * Skips loopback interfaces, interfaces that are down and IPv6 addresses. Returns null if no
	 * address qualifies or if the interfaces cannot be listed.
	 */
	public static String getLocalIPAddress (){
		String ipAddress=null;
		
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface iface = interfaces.nextElement();
				if (iface.isLoopback() || !iface.isUp())
					continue;
				Enumeration<InetAddress> address = iface.getInetAddresses();
				while(address.hasMoreElements()) {
					InetAddress addr = address.nextElement();
					if (addr instanceof Inet6Address) continue;
					// the last IPv4 address found is used
					ipAddress = addr.getHostAddress();
				}
			}
		} catch (SocketException e) {
			log.info("SocketException: "+e);
		}
		return ipAddress;
	}
	 /**
	  * Deletes only regular files whose names end in .png in any letter case and also start with
	  * the fixed prefix. A missing folder is skipped, and any exception is logged so that startup
	  * continues.
	  */
	 public void deleteAllOlderImages() {
		 log.info("deleteAllImages method entry during Server Startup");
		 File netPrintingFolder = new File(OPSystem.getFolderPath());
		 try{
			 if(netPrintingFolder.exists()){
		            File[] pngFiles = netPrintingFolder.listFiles(new FileFilter() {
		                @Override
		                public boolean accept(File pathname) {
		                    if (pathname.isFile() && pathname.getName().toLowerCase().endsWith(".png")) {
		                        return true;
		                    }
		                    return false;
		                }
		            });
			 	for (File pngFile : pngFiles) {
			 		if(pngFile.getName().startsWith("Pensee_")){
			            log.info("Deleting Older image : " + pngFile.getName());
			            if (!pngFile.delete()) {
		                    log.error("Unable to delete file: " + pngFile);	
			            }
			        }
		         }
			 }
		 }catch(Exception ex){
			 log.error("General exception occured while deleting older image and Exception is : "+ex);
		 }
		log.info("deleteAllImages method exit during Server Startup");
	 }
		/**
		 * Runs the broadcaster on the calling thread; nothing here calls terminate, so the loop
		 * stops only on an exception during the sleep.
		 */
		public static void main(String[] args) {
			System.out.println("IPAddress is : "+getLocalIPAddress());
			new Monitoring().run();
		}
}
