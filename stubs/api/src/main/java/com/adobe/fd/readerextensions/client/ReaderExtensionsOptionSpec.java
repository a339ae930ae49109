/* Stand-in for the outside reader extensions service's option spec: usage rights and a message. */
package com.adobe.fd.readerextensions.client;

import java.io.Serializable;

public class ReaderExtensionsOptionSpec implements Serializable {
    private static final long serialVersionUID = 1L;

    private final UsageRights usageRights;
    private final String message;

    public ReaderExtensionsOptionSpec(UsageRights usageRights, String message) {
        this.usageRights = usageRights;
        this.message = message;
    }

    public UsageRights getUsageRights() {
        return usageRights;
    }

    public String getMessage() {
        return message;
    }
}
