package com.lornetor.sxfw.model.ads;

/**
 * An in-house ad: the image it shows and the address a click opens.
 */
public class SxAd {

	private int imageResource;
	/**
	 * Both values are set once, in the constructor.
	 */
	private String adUrl;

	public SxAd(int imageResource, String adUrl) {
		this.imageResource = imageResource;
		this.adUrl = adUrl;
	}

	public int getImageResource() {
		return imageResource;
	}

	public String getAdUrl() {
		return adUrl;
	}
}
