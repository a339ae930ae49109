/* Stand-in for the outside send-to-printer service's interface: the one call the step makes. */
package com.adobe.fd.stp.api;

import com.adobe.aemfd.docmanager.Document;

public interface SendToPrinterService {
    void print(Document document, PrinterSpec printerSpec) throws Exception;
}
