/* Stand-in for the outside PDF generation service's result type: the document it made. */
package com.adobe.pdfg.result;

import com.adobe.aemfd.docmanager.Document;

public class CreatePDFResult {
    private final Document createdDocument;

    public CreatePDFResult(Document createdDocument) {
        this.createdDocument = createdDocument;
    }

    public Document getCreatedDocument() {
        return createdDocument;
    }
}
