/* Stand-in for the server's document-of-record service interface: renders a form with its data. */
package com.adobe.aemds.guide.addon.dor;

public interface DoRService {
    DoRResult render(DoROptions options) throws Exception;
}
