/* Stand-in for the outside forms service's interface: the two calls the steps make. */
package com.adobe.fd.forms.api;

import com.adobe.aemfd.docmanager.Document;

public interface FormsService {
    Document importData(Document form, Document data) throws Exception;

    Document exportData(Document form, DataFormat format) throws Exception;
}
