/* Stand-in for the outside send-to-printer service's printer settings: the members the step sets. */
package com.adobe.fd.stp.api;

public class PrinterSpec {
    private PrinterProtocol printerProtocol;
    private String printServer;
    private String printerName;
    private String username;
    private String password;
    private String domain;

    public PrinterProtocol getPrinterProtocol() {
        return printerProtocol;
    }

    public void setPrinterProtocol(PrinterProtocol printerProtocol) {
        this.printerProtocol = printerProtocol;
    }

    public String getPrintServer() {
        return printServer;
    }

    public void setPrintServer(String printServer) {
        this.printServer = printServer;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
