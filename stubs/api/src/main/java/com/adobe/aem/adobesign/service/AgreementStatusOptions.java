/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.service;

/** What a status request fetches besides the status. */
public class AgreementStatusOptions {
    private boolean fetchSignedDocument;
    private boolean fetchAttachments;
    private boolean fetchFormData;

    public boolean isFetchSignedDocument() {
        return fetchSignedDocument;
    }

    public void setFetchSignedDocument(boolean fetchSignedDocument) {
        this.fetchSignedDocument = fetchSignedDocument;
    }

    public void setFetchAttachments(boolean fetchAttachments) {
        this.fetchAttachments = fetchAttachments;
    }

    public void setFetchFormData(boolean fetchFormData) {
        this.fetchFormData = fetchFormData;
    }
}
