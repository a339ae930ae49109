/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.handler;

import com.adobe.aem.adobesign.service.AgreementStatusOptions;

/** One pending agreement as a status handler reports it: its work item and configuration. */
public class AdobeSignHandlerObject {
    private final AgreementStatusOptions statusOptions = new AgreementStatusOptions();
    private String signConfig;
    private String systemId;

    public AgreementStatusOptions getStatusOptions() {
        return statusOptions;
    }

    public String getSignConfig() {
        return signConfig;
    }

    public void setSignConfig(String signConfig) {
        this.signConfig = signConfig;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
