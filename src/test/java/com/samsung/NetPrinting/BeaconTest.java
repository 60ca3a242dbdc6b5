/*
 * Checks the multicast beacon end to end. The first test starts the whole web app, listens on the
 * group and port, and expects a UTF-32LE JSON text naming this machine's address and the port from
 * the install plist. It also expects a page image of this address to be removed and another image
 * to be kept. The second test runs MulticastReceiver and Monitoring on their own threads and looks
 * for the same text in captured standard output. After the app stops, no thread may still run
 * Monitoring code.
 */
package com.samsung.NetPrinting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.Charset;

import org.junit.Test;

import com.samsung.NetPrinting.service.Monitoring;
import com.samsung.NetPrinting.service.MulticastReceiver;

import xmlwise.Plist;

/** Jobs 10, 12 and 13: the beacon that the web app, or Monitoring alone, sends and MulticastReceiver hears. */
public class BeaconTest {
	static final String IMAGES = "/Applications/NetPrinting/images/";

	/**
	 * Builds the exact text expected on the wire, so any change of spacing or key names in the
	 * sender must be made here too.
	 */
	static String beacon() throws Exception {
		String port = (String) Plist.load("/Applications/NetPrinting/NetPrintingInfo.plist").get("Port");
		return "{\"Netprinting\":\"" + Monitoring.getLocalIPAddress() + "\", \"Port\":\"" + port + "\"}";
	}

	/**
	 * Scans every live thread's stack for a Monitoring frame; a sleeping or blocked thread still
	 * shows one, so this catches a beacon loop that outlived stop.
	 */
	static boolean monitoringRuns() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(Monitoring.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theWebAppRemovesOldPagesAndBeaconsUntilItStops() throws Exception {
		File oldPage = new File(IMAGES + "Pensee_10.0.0.8_Page_1.png");
		File otherImage = new File(IMAGES + "other.png");
		// createNewFile gives false when the file already exists, hence the exists fallback.
		assertTrue(oldPage.createNewFile() || oldPage.exists());
		assertTrue(otherImage.createNewFile() || otherImage.exists());

		MulticastSocket socket = new MulticastSocket(5020);
		socket.joinGroup(InetAddress.getByName("239.5.6.7"));
		// The ten-second timeout makes a silent beacon fail the test instead of hanging it.
		socket.setSoTimeout(10000);
		WebApp app = new WebApp().start();
		try {
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			socket.receive(packet);
			// Decoded as UTF-32LE, four bytes per character, the encoding the sender is expected
			// to use.
			assertEquals(beacon(), new String(packet.getData(), 0, packet.getLength(), Charset.forName("UTF-32LE")));
			assertFalse(oldPage.exists());
			assertTrue(otherImage.exists());
		} finally {
			app.stop();
			socket.close();
			otherImage.delete();
		}
		// Checked after stop, so a beacon thread the app left running fails the test.
		assertFalse(monitoringRuns());
	}

	@Test
	public void multicastReceiverPrintsWhatMonitoringSends() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		Thread receiver = new Thread(() -> MulticastReceiver.main(new String[0]));
		// A daemon thread, so a receiver still blocked on its socket cannot keep the JVM alive.
		receiver.setDaemon(true);
		Monitoring monitoring = new Monitoring();
		Thread sender = new Thread(monitoring);
		try {
			receiver.start();
			// Gives the receiver a second to join the group before the first beacon goes out.
			Thread.sleep(1000);
			sender.start();
			// Polls at most 50 times, 200 ms apart, so about ten seconds.
			for (int i = 0; i < 50 && !printed.toString("UTF-8").contains(beacon()); i++) {
				Thread.sleep(200);
			}
		} finally {
			System.setOut(console);
			monitoring.terminate();
			// interrupt also wakes the sender thread if it is blocked in a sleep or wait.
			sender.interrupt();
		}
		// The newlines on both sides require the beacon as a whole printed line, not a fragment;
		// on failure the message shows everything captured.
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("\n" + beacon() + "\n"));
	}
}
