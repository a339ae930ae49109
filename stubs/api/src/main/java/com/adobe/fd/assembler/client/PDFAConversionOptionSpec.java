/*
 * Stand-in for the outside assembler service's PDF/A conversion options: the setters the PDF/A
 * step calls and the nested enums whose constant names the step's arguments give.
 */
package com.adobe.fd.assembler.client;

import com.adobe.aemfd.docmanager.Document;
import java.util.Collections;
import java.util.List;

/**
 * Holds the PDF/A conversion settings. A new spec starts at PDFA_1B compliance, Detailed results,
 * ARCHIVE_AS_NEEDED signatures, S_RGB colour space and ALL optional content. Verify is on, and the
 * schema extension list is empty.
 */
public class PDFAConversionOptionSpec {
    public enum Compliance { PDFA_1B, PDFA_2B, PDFA_3B }

    public enum ResultLevel { PassFail, Summary, Detailed }

    public enum Signatures { ARCHIVE_AS_NEEDED, ARCHIVE_ALWAYS }

    public enum ColorSpace { S_RGB }

    public enum OptionalContent { ALL, VISIBLE }

    private Compliance compliance = Compliance.PDFA_1B;
    private ResultLevel resultLevel = ResultLevel.Detailed;
    private Signatures signatures = Signatures.ARCHIVE_AS_NEEDED;
    private ColorSpace colorSpace = ColorSpace.S_RGB;
    private OptionalContent optionalContent = OptionalContent.ALL;
    private boolean verify = true;
    private String logLevel;
    private List<Document> metadataSchemaExtensions = Collections.emptyList();

    public Compliance getCompliance() {
        return compliance;
    }

    public void setCompliance(Compliance compliance) {
        this.compliance = compliance;
    }

    public ResultLevel getResultLevel() {
        return resultLevel;
    }

    public void setResultLevel(ResultLevel resultLevel) {
        this.resultLevel = resultLevel;
    }

    public void setSignatures(Signatures signatures) {
        this.signatures = signatures;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    public void setOptionalContent(OptionalContent optionalContent) {
        this.optionalContent = optionalContent;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public List<Document> getMetadataSchemaExtensions() {
        return metadataSchemaExtensions;
    }

    public void setMetadataSchemaExtensions(List<Document> metadataSchemaExtensions) {
        this.metadataSchemaExtensions = metadataSchemaExtensions;
    }
}
