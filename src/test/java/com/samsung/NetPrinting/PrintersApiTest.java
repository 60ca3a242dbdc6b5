/*
 * Exercises the printer endpoints of one web app, started once for the whole class, and compares
 * each answer with what the CUPS command-line tools report at that moment. The helpers read the
 * queue list and the default from lpstat, so expectations follow the host's setup rather than
 * fixed lists. Tests that change CUPS state (the default printer, a queue's enabled flag or its
 * state reasons) restore it in finally blocks, because the other tests read the same queues in any
 * order.
 */
package com.samsung.NetPrinting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 2, 3, 4, 6 and 9 against the CUPS queues of stubs/hosts.sh. */
public class PrintersApiTest {
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = new WebApp().start();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	static List<String> cupsQueues() throws Exception {
		// lpstat -e prints one queue name per line; sorting gives the order the printers endpoint
		// is expected to return.
		List<String> queues = new ArrayList<String>(Arrays.asList(WebApp.run("lpstat", "-e").trim().split("\n")));
		Collections.sort(queues);
		return queues;
	}

	static String cupsDefault() throws Exception {
		// lpstat -d prints a label before the name; the DOTALL greedy pattern drops everything up
		// to the last ": ", so "system default destination: Mono_Laser" becomes "Mono_Laser".
		return WebApp.run("lpstat", "-d").replaceAll("(?s).*: ", "").trim();
	}

	static List<String> names(JsonNode printers) {
		List<String> names = new ArrayList<String>();
		for (JsonNode printer : printers) {
			names.add(printer.get("name").asText());
		}
		return names;
	}

	@Test
	public void printersListsTheQueuesSortedWithColourSupport() throws Exception {
		WebApp.Reply reply = app.get("printers");
		assertEquals(200, reply.status);
		JsonNode printers = reply.json().get("printers");
		assertEquals(cupsQueues(), names(printers));
		for (JsonNode printer : printers) {
			// Only the queue named Color_Laser may report colour support, and each entry must have
			// exactly two members, name and colorSupported.
			assertEquals(printer.get("name").asText(), printer.get("name").asText().equals("Color_Laser"),
					printer.get("colorSupported").asBoolean());
			assertEquals(2, printer.size());
		}
	}

	@Test
	public void printersWithDefaultFlagsOnlyTheCupsDefault() throws Exception {
		WebApp.Reply reply = app.get("printersWithDefault");
		assertEquals(200, reply.status);
		JsonNode printers = reply.json().get("printers");
		assertEquals(cupsQueues(), names(printers));
		for (JsonNode printer : printers) {
			// Each entry's isDefault must equal whether its name is the CUPS default.
			assertEquals(printer.get("name").asText().equals(cupsDefault()), printer.get("isDefault").asBoolean());
			assertTrue(printer.has("colorSupported"));
		}
	}

	@Test
	public void defaultPrinterIsTheCupsDefault() throws Exception {
		WebApp.Reply reply = app.get("defaultPrinter");
		assertEquals(200, reply.status);
		assertEquals(cupsDefault(), reply.json().get("name").asText());
		assertTrue(reply.json().get("isDefault").asBoolean());
	}

	@Test
	public void setDefaultPrinterMakesItTheCupsDefault() throws Exception {
		String before = cupsDefault();
		try {
			WebApp.Reply reply = app.post("defaultPrinter", "{\"name\":\"Color_Laser\"}");
			reply.is(200, "Successfully modified default printer");
			assertEquals("Color_Laser", app.get("defaultPrinter").json().get("name").asText());
			assertEquals("Color_Laser", cupsDefault());

			// An unknown name must answer 400 and leave the default as it was.
			reply = app.post("defaultPrinter", "{\"name\":\"No_Such_Printer\"}");
			reply.is(400, "Failed to modify default printer, verify printer name");
			assertEquals("Color_Laser", cupsDefault());
		} finally {
			// lpoptions -d puts back the earlier default even when an assertion failed.
			WebApp.run("lpoptions", "-d", before);
		}
	}

	@Test
	public void printerIssueFollowsTheCupsPrinterState() throws Exception {
		WebApp.Reply reply = app.post("printerIssue", "{\"name\":\"Mono_Laser\"}");
		reply.is(200, "false");

		// A disabled queue must make both printerIssue and jobStatus answer 412.
		WebApp.run("cupsdisable", "Mono_Laser");
		try {
			reply = app.post("printerIssue", "{\"name\":\"Mono_Laser\"}");
			reply.is(412, "true");
			reply = app.post("jobStatus", "{\"printerName\":\"Mono_Laser\",\"jobId\":1}");
			reply.is(412, "Error");
		} finally {
			WebApp.run("cupsenable", "Mono_Laser");
		}

		// a bare reason, as a printer reports it, with the printer idle
		WebApp.run("lpadmin", "-p", "Mono_Laser", "-o", "printer-state-reasons=media-empty");
		try {
			reply = app.post("printerIssue", "{\"name\":\"Mono_Laser\"}");
			reply.is(412, "true");
		} finally {
			// Setting the reasons to none removes the injected reason, so later tests see the
			// queue idle without an issue.
			WebApp.run("lpadmin", "-p", "Mono_Laser", "-o", "printer-state-reasons=none");
		}

		// An unknown queue is a server error, not a reported issue.
		reply = app.post("printerIssue", "{\"name\":\"No_Such_Printer\"}");
		reply.is(500, "Error occured while retrieving printer Status");
	}

	@Test
	public void versionIsTheReleaseAndBuild() throws Exception {
		WebApp.Reply reply = app.get("version");
		assertEquals(200, reply.status);
		// The whole body is compared as text, so field order and the absence of spaces matter.
		assertEquals("{\"version\":\"1000\",\"build\":\"20180328\"}", reply.body);
	}
}
