/*
 * Body of the version reply. The version test compares the serialized text exactly, so renaming
 * either field changes what it sees.
 */
package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Version {
	private String version;
	private String build;

	public Version() {}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}
}
