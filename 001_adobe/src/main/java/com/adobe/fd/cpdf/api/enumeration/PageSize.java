/*
 * Lists named paper sizes, each with a label and its height and width as unit-suffixed strings,
 * height always the larger value for the named sheets. toString returns the label, which matches
 * the constant name in every case, so valueOf(toString()) gives back the same constant.
 */
package com.adobe.fd.cpdf.api.enumeration;

/**
 * Values : A2, A3, A4, A5, Envelope, Executive, Folio, Legal, Letter, Tabloid, DetermineAutomatically, Custom.
 * Default is DetermineAutomatically.
 */
public enum PageSize {
	A2("A2", "23.3858in", "16.5354in"),
	A3("A3", "16.5354in", "11.6929in"),
	A4("A4", "11.6929in", "8.2677in"),
	A5("A5", "8.2677in", "5.8268in"),
	Envelope("Envelope", "9.0551in", "4.3307in"),
	Executive("Executive", "10.5in", "7.25in"),
	Folio("Folio", "13in", "8.5in"),
	Legal("Legal", "14in", "8.5in"),
	Letter("Letter", "11in", "8.5in"),
	Tabloid("Tabloid", "17in", "11in"),
	DetermineAutomatically("DetermineAutomatically", "0pt", "0pt"), // this is default
	/**
	 * Custom has empty height and width strings, unlike the zero-point pair that
	 * DetermineAutomatically carries.
	 */
	Custom("Custom", "", "");

	private final String desc;
	private final String height;
	private final String width;

	/**
	 * Arguments arrive height first, so A4 stores 11.6929in as height and 8.2677in as width.
	 */
	private PageSize(final String desc, final String height, final String width){
		this.desc = desc;
		this.height = height;
		this.width = width;
	}

	public String getDesc() {
		return desc;
	}

	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	@Override
	public String toString() {
		return this.desc;
	}
}
