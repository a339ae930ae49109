/* Stand-in for the outside PDF generation service's result type: the document it made. */
package com.adobe.pdfg.result;

import com.adobe.aemfd.docmanager.Document;

public class OptimizePDFResult {
    private final Document convertedDocument;

    public OptimizePDFResult(Document convertedDocument) {
        this.convertedDocument = convertedDocument;
    }

    public Document getConvertedDocument() {
        return convertedDocument;
    }
}
