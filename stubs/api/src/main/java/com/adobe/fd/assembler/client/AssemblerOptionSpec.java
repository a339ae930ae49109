/* Stand-in for the outside assembler service's job options: the members the DDX step sets. */
package com.adobe.fd.assembler.client;

/**
 * Holds the assembler job options. A new spec has failOnError true, validateOnly false, first
 * Bates number 0, and no log level or default style.
 */
public class AssemblerOptionSpec {
    private String logLevel;
    private boolean validateOnly;
    private boolean failOnError = true;
    private int firstBatesNumber;
    private String defaultStyle;

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isValidateOnly() {
        return validateOnly;
    }

    public void setValidateOnly(boolean validateOnly) {
        this.validateOnly = validateOnly;
    }

    public boolean isFailOnError() {
        return failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    public int getFirstBatesNumber() {
        return firstBatesNumber;
    }

    public void setFirstBatesNumber(int firstBatesNumber) {
        this.firstBatesNumber = firstBatesNumber;
    }

    public String getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(String defaultStyle) {
        this.defaultStyle = defaultStyle;
    }
}
