/* Stand-in for the outside send-to-printer service's printer protocols. */
package com.adobe.fd.stp.api;

public enum PrinterProtocol {
    SharedPrinter, CUPS, DirectIP, LPD, CIFS
}
