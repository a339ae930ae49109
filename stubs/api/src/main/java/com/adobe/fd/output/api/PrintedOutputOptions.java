/* Stand-in for the outside output service's options of a printed output: the members the step sets. */
package com.adobe.fd.output.api;

import com.adobe.aemfd.docmanager.Document;

public class PrintedOutputOptions {
    private String contentRoot;
    private int copies = 1;
    private String locale;
    private PaginationOverride paginationOverride;
    private PrintConfig printConfig;
    private Document xci;

    public String getContentRoot() {
        return contentRoot;
    }

    public void setContentRoot(String contentRoot) {
        this.contentRoot = contentRoot;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPaginationOverride(PaginationOverride paginationOverride) {
        this.paginationOverride = paginationOverride;
    }

    public PrintConfig getPrintConfig() {
        return printConfig;
    }

    public void setPrintConfig(PrintConfig printConfig) {
        this.printConfig = printConfig;
    }

    public Document getXci() {
        return xci;
    }

    public void setXci(Document xci) {
        this.xci = xci;
    }
}
