/*
 * Holds one page a device asks to print: the CUPS queue, the device address, the file name the
 * page is written under, copies, colour, whether it starts a job, and the page itself. The
 * no-argument constructor and setters let the request's JSON fill it. In the tests a first page is
 * answered with its CUPS job id, and a later page is answered with a plain text.
 */
package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request body of one page to print; image holds the page as Base64 PNG.
 */
@XmlRootElement
public class PrintImage {
	private String printerName;
	private String ipAddress;
	private String imageName;
	private int numberOfCopies;
	private boolean color;
	private boolean isFirstPage;
	/**
	 * Not bare Base64: a JSON text whose own image member holds the Base64 PNG, in the shape of
	 * ImageAsString.
	 */
	private String image;

	public PrintImage() {}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public int getNumberOfCopies() {
		return numberOfCopies;
	}

	public void setNumberOfCopies(int numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}

	public boolean isColor() {
		return color;
	}

	public void setColor(boolean color) {
		this.color = color;
	}

	public boolean isIsFirstPage() {
		return isFirstPage;
	}

	public void setFirstPage(boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
