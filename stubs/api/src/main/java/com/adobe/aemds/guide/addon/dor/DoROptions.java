/* Stand-in for the server's document-of-record options: the form, its data, attachments and locale. */
package com.adobe.aemds.guide.addon.dor;

import com.adobe.forms.common.service.FileAttachmentWrapper;
import java.util.List;
import java.util.Locale;
import org.apache.sling.api.resource.Resource;

/**
 * Holds the inputs of one document-of-record render: the form resource, its data as text, the
 * attachments with their include flag, and the locale.
 */
public class DoROptions {
    private Resource formResource;
    private String data;
    private boolean includeAttachments;
    private List<FileAttachmentWrapper> fileAttachments;
    private Locale locale;

    public Resource getFormResource() {
        return formResource;
    }

    public void setFormResource(Resource formResource) {
        this.formResource = formResource;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isIncludeAttachments() {
        return includeAttachments;
    }

    public void setIncludeAttachments(boolean includeAttachments) {
        this.includeAttachments = includeAttachments;
    }

    public List<FileAttachmentWrapper> getFileAttachments() {
        return fileAttachments;
    }

    public void setFileAttachments(List<FileAttachmentWrapper> fileAttachments) {
        this.fileAttachments = fileAttachments;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
