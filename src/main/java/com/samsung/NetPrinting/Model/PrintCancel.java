package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request body naming the printer whose jobs a device cancels.
 */
@XmlRootElement
public class PrintCancel {
	private String name;
	private String ipAddress;

	public PrintCancel() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
