package com.samsung.NetPrinting.Model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The JSON text inside PrintImage.image: {"image":"<Base64 PNG>"}.
 */
@XmlRootElement
public class ImageAsString {
	private String image;

	public ImageAsString() {}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
