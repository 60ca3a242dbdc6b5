/*
 * Describes a printer by name and colour support only, with no default flag; propOrder fixes the
 * XML element order as name, then colorSupported, and the list in PrintersWithoutDefault holds
 * these.
 */
package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder={"name","colorSupported"})
public class PrinterWithoutDefault {
	private String name;
	private boolean colorSupported;

	public PrinterWithoutDefault() {
	}
	
	public PrinterWithoutDefault(String name, boolean colorSupported) {
		this.name = name;
		this.colorSupported = colorSupported;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isColorSupported() {
		return colorSupported;
	}

	public void setColorSupported(boolean colorSupported) {
		this.colorSupported = colorSupported;
	}

}
