/* Stand-in for the outside PDF generation service's result type: the document it made. */
package com.adobe.pdfg.result;

import com.adobe.aemfd.docmanager.Document;

public class ExportPDFResult {
    private final Document convertedDocument;

    public ExportPDFResult(Document convertedDocument) {
        this.convertedDocument = convertedDocument;
    }

    public Document getConvertedDocument() {
        return convertedDocument;
    }
}
