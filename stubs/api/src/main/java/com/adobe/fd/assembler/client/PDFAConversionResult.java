/* Stand-in for the outside assembler service's PDF/A conversion result. */
package com.adobe.fd.assembler.client;

import com.adobe.aemfd.docmanager.Document;

/**
 * Returns exactly the three values given to its constructor.
 */
public class PDFAConversionResult {
    private final Document pdfaDocument;
    private final Document conversionLog;
    private final boolean pdfa;

    public PDFAConversionResult(Document pdfaDocument, Document conversionLog, boolean pdfa) {
        this.pdfaDocument = pdfaDocument;
        this.conversionLog = conversionLog;
        this.pdfa = pdfa;
    }

    public Document getPDFADocument() {
        return pdfaDocument;
    }

    public Document getConversionLog() {
        return conversionLog;
    }

    public boolean isPDFA() {
        return pdfa;
    }
}
