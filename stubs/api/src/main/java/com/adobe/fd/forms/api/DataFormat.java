/* Stand-in for the forms service's data format enum (the outside forms service). */
package com.adobe.fd.forms.api;

public enum DataFormat {
    XmlData, Auto
}
