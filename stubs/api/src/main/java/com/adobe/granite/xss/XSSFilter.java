/* Stand-in for the host server's XSS filter service type: only the member the project's JSON helper calls. */
package com.adobe.granite.xss;

public interface XSSFilter {
    /** The text made safe to show in an HTML page. */
    String filter(String source);
}
