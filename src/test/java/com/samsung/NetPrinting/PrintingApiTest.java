/*
 * Drives the printAttachment, jobStatus and cancelPrint endpoints against real CUPS queues. Each
 * page is built the way a device builds it: a solid red PNG, Base64-encoded and wrapped in a JSON
 * text inside the request. A first page must answer its CUPS job id, while a later page is
 * answered at once and reaches the queue afterwards, so the tests poll lpstat or jobStatus with
 * bounded waits. The page files written under the images directory are read back to check that
 * monochrome pages are turned grey and colour pages stay red.
 */
package com.samsung.NetPrinting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 5, 7 and 8: printing through CUPS and the FlipCupsServer stand-in, job status, cancelling. */
public class PrintingApiTest {
	static WebApp app;
	static final String IMAGES = "/Applications/NetPrinting/images/";

	@BeforeClass
	public static void start() throws Exception {
		app = new WebApp().start();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	/** A red page as the device sends it: Base64 PNG inside a JSON text. */
	static String page(String printer, String imageName, boolean color, boolean firstPage) throws Exception {
		// 40 by 20 pixels, all red, so any pixel shows whether the server changed the colours.
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.RED);
		graphics.fillRect(0, 0, 40, 20);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		String base64 = Base64.getEncoder().encodeToString(png.toByteArray());
		// The image value is itself a JSON text, hence the escaped quotes: the outer JSON carries
		// a quoted string whose own image member holds the Base64.
		return "{\"printerName\":\"" + printer + "\",\"ipAddress\":\"10.0.0.7\",\"imageName\":\"" + imageName
				+ "\",\"numberOfCopies\":1,\"color\":" + color + ",\"firstPage\":" + firstPage
				+ ",\"image\":\"{\\\"image\\\":\\\"" + base64 + "\\\"}\"}";
	}

	static Color writtenPixel(String imageName) throws Exception {
		// Pixel (5,5) lies inside the filled area; the page file must already exist when this
		// runs.
		return new Color(ImageIO.read(new File(IMAGES + imageName)).getRGB(5, 5));
	}

	/** Waits up to 40 s for a job status; gives the last one seen. */
	static WebApp.Reply awaitJobStatus(String printer, int jobId, String status) throws Exception {
		// The loop gives back the last reply seen, so on a timeout the caller's assertion shows
		// the status it actually got.
		WebApp.Reply reply = null;
		for (int i = 0; i < 40; i++) {
			reply = app.post("jobStatus", "{\"printerName\":\"" + printer + "\",\"jobId\":" + jobId + "}");
			// The body is a JSON string, so the expected status is compared with its quotes.
			if (reply.body.equals("\"" + status + "\"")) {
				break;
			}
			Thread.sleep(1000);
		}
		return reply;
	}

	@Test
	public void firstPageIsPrintedInGreyAndAnswersItsCupsJob() throws Exception {
		WebApp.Reply reply = app.post("printAttachment", page("Mono_Laser", "Pensee_10.0.0.7_Page_1.png", false, true));
		assertEquals(200, reply.status);
		int jobId = reply.json().get("jobId").asInt();
		// lpstat -W all also lists finished jobs, so the job is found even if it has already
		// printed; the trailing space keeps id 1 from matching 12.
		assertTrue(WebApp.run("lpstat", "-W", "all", "-o", "Mono_Laser").contains("Mono_Laser-" + jobId + " "));
		Color pixel = writtenPixel("Pensee_10.0.0.7_Page_1.png");
		// Red made grey has three equal channels below 255; pure red would fail the green and blue
		// checks.
		assertTrue(pixel.toString(), pixel.getRed() < 255 && pixel.getRed() == pixel.getGreen() && pixel.getGreen() == pixel.getBlue());

		WebApp.Reply status = awaitJobStatus("Mono_Laser", jobId, "Completed");
		status.is(200, "Completed");

		// a queue whose description is not its name
		reply = app.post("printAttachment", page("Samsung_X7600_Series", "Pensee_10.0.0.7_Page_1.png", false, true));
		assertEquals(reply.body, 200, reply.status);
		// path rather than get, so a missing jobId gives 0 and the body is shown in the next
		// message instead of a null pointer.
		jobId = reply.json().path("jobId").asInt();
		assertTrue(reply.body, WebApp.run("lpstat", "-W", "all", "-o", "Samsung_X7600_Series").contains("Samsung_X7600_Series-" + jobId + " "));
	}

	@Test
	public void laterPageAnswersAtOnceAndReachesCupsInColour() throws Exception {
		// Snapshot taken before posting, because a later page is answered before its job reaches
		// CUPS.
		String before = WebApp.run("lpstat", "-W", "all", "-o", "Color_Laser");
		WebApp.Reply reply = app.post("printAttachment", page("Color_Laser", "Pensee_10.0.0.7_Page_2.png", true, false));
		reply.is(200, "Image sent to printer");

		String after = before;
		// Polls up to 20 times, 500 ms apart, until the listing changes.
		for (int i = 0; i < 20 && after.equals(before); i++) {
			Thread.sleep(500);
			after = WebApp.run("lpstat", "-W", "all", "-o", "Color_Laser");
		}
		// one more job: each job's line names the queue, and an empty listing names none
		assertEquals(before.split("Color_Laser-").length + 1, after.split("Color_Laser-").length);
		// Colour was asked for, so the written page must keep exact red.
		assertEquals(Color.RED, writtenPixel("Pensee_10.0.0.7_Page_2.png"));
	}

	@Test
	public void printErrorsAnswerTheirStatus() throws Exception {
		WebApp.Reply reply = app.post("printAttachment", page("No_Such_Printer", "Pensee_10.0.0.7_Page_1.png", false, true));
		reply.is(404, "Invalid printer name");

		// An imageName with a parent-directory segment must be turned down with a 500.
		reply = app.post("printAttachment", page("Mono_Laser", "../Pensee_10.0.0.7_Page_1.png", false, true));
		reply.is(500, "Gerneric error in Server");

		// The inner image text is not valid JSON; the same 500 answer is expected.
		reply = app.post("printAttachment", "{\"printerName\":\"Mono_Laser\",\"imageName\":\"Pensee_1.png\",\"image\":\"{not json\"}");
		reply.is(500, "Gerneric error in Server");
	}

	@Test
	public void jobStatusOfNoJobOrAnUnknownPrinter() throws Exception {
		// Job id 0 must answer Completed even for an unknown printer, while id 1 on that printer
		// must be a 500.
		WebApp.Reply reply = app.post("jobStatus", "{\"printerName\":\"No_Such_Printer\",\"jobId\":0}");
		reply.is(200, "Completed");

		reply = app.post("jobStatus", "{\"printerName\":\"No_Such_Printer\",\"jobId\":1}");
		reply.is(500, "Error occured while retrieving Job Status");
	}

	@Test
	public void cancelPrintCancelsTheFirstPageAndTheOnesAfterIt() throws Exception {
		// Held_Queue is expected to keep its jobs pending, so both pages can still be cancelled.
		int jobId = app.post("printAttachment", page("Held_Queue", "Pensee_10.0.0.7_Page_1.png", false, true)).json()
				.get("jobId").asInt();
		app.post("printAttachment", page("Held_Queue", "Pensee_10.0.0.7_Page_2.png", false, false));
		String held = "Held_Queue-" + jobId + " ";
		// The later page is expected to become the next CUPS job, jobId + 1.
		String heldNext = "Held_Queue-" + (jobId + 1) + " ";
		// Waits up to about ten seconds for that second job to show up before cancelling.
		for (int i = 0; i < 20 && !WebApp.run("lpstat", "-o", "Held_Queue").contains(heldNext); i++) {
			Thread.sleep(500);
		}
		assertTrue(WebApp.run("lpstat", "-o", "Held_Queue").contains(held));

		WebApp.Reply reply = app.post("cancelPrint", "{\"name\":\"Held_Queue\",\"ipAddress\":\"10.0.0.7\"}");
		reply.is(200, "Successfully cancelled all jobs");

		WebApp.Reply status = awaitJobStatus("Held_Queue", jobId, "Canceled");
		// A cancelled job must answer Canceled with status 300.
		status.is(300, "Canceled");
		String completed = WebApp.run("lpstat", "-W", "completed", "-o", "Held_Queue");
		// Both jobs must be in the completed listing and gone from the pending one.
		assertTrue(completed, completed.contains(held) && completed.contains(heldNext));
		String pending = WebApp.run("lpstat", "-o", "Held_Queue");
		assertFalse(pending, pending.contains(held) || pending.contains(heldNext));
	}

	@Test
	public void cancelPrintOnAnUnknownPrinterFails() throws Exception {
		WebApp.Reply reply = app.post("cancelPrint", "{\"name\":\"No_Such_Printer\",\"ipAddress\":\"10.0.0.7\"}");
		reply.is(400, "Failed to cancel all jobs");
	}
}
