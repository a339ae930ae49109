/*
 * Stand-in for the server's XSS filter service: makes text safe for an HTML page by escaping it
 * (commons-lang), which is what the project asks of it for plain titles.
 */
package docworkflow.host.standins;

import com.adobe.granite.xss.XSSFilter;
import org.apache.commons.lang.StringEscapeUtils;

public class XSSFilterStandIn implements XSSFilter {
    @Override
    public String filter(String source) {
        // Escapes every markup character, so even harmless tags such as <b> come back as text,
        // unlike Granite's own XSSFilter, which filters by an AntiSamy policy and keeps the HTML
        // that the policy allows.
        return StringEscapeUtils.escapeHtml(source);
    }
}
