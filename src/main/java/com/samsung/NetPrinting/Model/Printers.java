/*
 * Wraps a list of Printer entries under one JAXB root element.
 */
package com.samsung.NetPrinting.Model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Printers {
	public List<Printer> printers;
}
