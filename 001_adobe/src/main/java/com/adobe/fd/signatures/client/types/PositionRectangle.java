/*
 * A rectangle of four ints with getters and no setters, so its values can only be set through the
 * four-argument constructor.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;

/**
 * Place of a signature field on its page, in PDF units from the lower left corner.
 */
public class PositionRectangle implements Serializable {

	private static final long serialVersionUID = 1L;
	private int lowerLeftX;
	private int lowerLeftY;
	private int width;
	private int height;

	/**
	 * Leaves all four values at 0, giving an empty rectangle at the origin.
	 */
	public PositionRectangle() {
	}

	/**
	 * Stores the values as given, with no range check; for example (10, 20, 100, 50) spans x from
	 * 10 to 110 and y from 20 to 70.
	 */
	public PositionRectangle(int lowerLeftX, int lowerLeftY, int width, int height) {
		this.lowerLeftX = lowerLeftX;
		this.lowerLeftY = lowerLeftY;
		this.width = width;
		this.height = height;
	}

	public int getLowerLeftX() {
		return lowerLeftX;
	}

	public int getLowerLeftY() {
		return lowerLeftY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
