/*
 * Style choices with no attached data; ToPSOptionsSpec defaults to Default.
 */
package com.adobe.fd.cpdf.api.enumeration;

public enum Style {
	Default,
	InDesignJ1,
	InDesignJ2,
	Illustrator,
	IllustratorJ,
	QuarkXPress;
}
