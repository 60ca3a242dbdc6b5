/*
 * Describes one printer by name, default flag and colour support as a JAXB root element; the empty
 * constructor lets the binder create it, and the full one builds entries for the Printers list.
 */
package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Printer {
	private String name;
	private boolean isDefault;
	private boolean colorSupported;

	public Printer() {}
	
	public Printer(String name, boolean isDefault, boolean colorSupported) {
		this.name = name;
		this.isDefault= isDefault;
		this.colorSupported = colorSupported; 
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIsDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isColorSupported() {
		return colorSupported;
	}

	public void setColorSupported(boolean colorSupported) {
		this.colorSupported = colorSupported;
	}
	
	
}
