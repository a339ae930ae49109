/* Stand-in for the outside PostScript-to-PDF service's interface: the one call the step makes. */
package com.adobe.pdfg.service.api;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.pdfg.result.CreatePDFResult;

public interface DistillerService {
    CreatePDFResult createPDF2(Document inputDoc, String fileExtension, String pdfSettings, String securitySettings,
            Document settingsDoc, Document xmpDoc) throws Exception;
}
