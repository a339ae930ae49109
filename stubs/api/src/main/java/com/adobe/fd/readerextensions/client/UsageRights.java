/* Stand-in for the outside reader extensions service's usage rights holder. */
package com.adobe.fd.readerextensions.client;

import java.io.Serializable;

public class UsageRights implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean enabledBarcodeDecoding;
    private boolean enabledComments;
    private boolean enabledCommentsOnline;
    private boolean enabledDigitalSignatures;
    private boolean enabledDynamicFormPages;
    private boolean enabledDynamicFormFields;
    private boolean enabledEmbeddedFiles;
    private boolean enabledFormFillIn;
    private boolean enabledFormDataImportExport;
    private boolean enabledOnlineForms;
    private boolean enabledSubmitStandalone;

    public void setEnabledBarcodeDecoding(boolean v) { enabledBarcodeDecoding = v; }
    public void setEnabledComments(boolean v) { enabledComments = v; }
    public void setEnabledCommentsOnline(boolean v) { enabledCommentsOnline = v; }
    public void setEnabledDigitalSignatures(boolean v) { enabledDigitalSignatures = v; }
    public void setEnabledDynamicFormPages(boolean v) { enabledDynamicFormPages = v; }
    public void setEnabledDynamicFormFields(boolean v) { enabledDynamicFormFields = v; }
    public void setEnabledEmbeddedFiles(boolean v) { enabledEmbeddedFiles = v; }
    public void setEnabledFormFillIn(boolean v) { enabledFormFillIn = v; }
    public void setEnabledFormDataImportExport(boolean v) { enabledFormDataImportExport = v; }
    public void setEnabledOnlineForms(boolean v) { enabledOnlineForms = v; }
    public void setEnabledSubmitStandalone(boolean v) { enabledSubmitStandalone = v; }

    /** The names of the rights that are on, comma separated, e.g. "FormFillIn,Comments". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        add(sb, enabledBarcodeDecoding, "BarcodeDecoding");
        add(sb, enabledComments, "Comments");
        add(sb, enabledCommentsOnline, "CommentsOnline");
        add(sb, enabledDigitalSignatures, "DigitalSignatures");
        add(sb, enabledDynamicFormPages, "DynamicFormPages");
        add(sb, enabledDynamicFormFields, "DynamicFormFields");
        add(sb, enabledEmbeddedFiles, "EmbeddedFiles");
        add(sb, enabledFormFillIn, "FormFillIn");
        add(sb, enabledFormDataImportExport, "FormDataImportExport");
        add(sb, enabledOnlineForms, "OnlineForms");
        add(sb, enabledSubmitStandalone, "SubmitStandalone");
        return sb.toString();
    }

    private static void add(StringBuilder sb, boolean on, String name) {
        if (on) {
            sb.append(sb.length() == 0 ? "" : ",").append(name);
        }
    }
}
