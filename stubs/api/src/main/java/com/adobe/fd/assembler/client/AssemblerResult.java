/* Stand-in for the outside assembler service's job result: result documents by name, and the job log. */
package com.adobe.fd.assembler.client;

import com.adobe.aemfd.docmanager.Document;
import java.util.Map;

public class AssemblerResult {
    private final Map<String, Document> documents;
    private final Document jobLog;

    public AssemblerResult(Map<String, Document> documents, Document jobLog) {
        this.documents = documents;
        this.jobLog = jobLog;
    }

    public Map<String, Document> getDocuments() {
        return documents;
    }

    public Document getJobLog() {
        return jobLog;
    }
}
