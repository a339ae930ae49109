/* Stand-in for the outside output service's interface: the one call the printed-output step makes. */
package com.adobe.fd.output.api;

import com.adobe.aemfd.docmanager.Document;

public interface OutputService {
    Document generatePrintedOutput(String template, Document data, PrintedOutputOptions options)
            throws OutputServiceException;
}
