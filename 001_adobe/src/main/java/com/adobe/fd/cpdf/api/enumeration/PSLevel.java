/*
 * Pairs each PostScript level with its integer level and a label such as "Level 2", read through
 * getPsLevel and getDesc.
 */
package com.adobe.fd.cpdf.api.enumeration;

import java.io.Serializable;

public enum PSLevel implements Serializable {

	LEVEL_2(2, "Level 2"),
	LEVEL_3(3, "Level 3");

	public int getPsLevel() {
		return psLevel;
	}

	public String getDesc() {
		return desc;
	}

	private final int psLevel;
	private final String desc;

	private PSLevel(int psLevel, String desc){
		this.psLevel = psLevel;
		this.desc = desc;
	}

}
