/*
 * Stand-in for the server's externalizer: maps the domains "author" and "publish" to the URLs of
 * the settings host.externalizer.author (default http://localhost:4502) and
 * host.externalizer.publish (default http://localhost:4503). Registered as an adapter factory, so
 * a ResourceResolver adapts to it.
 */
package docworkflow.host.standins;

import com.day.cq.commons.Externalizer;
import org.apache.sling.api.adapter.AdapterFactory;
import org.apache.sling.api.resource.ResourceResolver;

public class ExternalizerStandIn implements Externalizer, AdapterFactory {

    @Override
    public String externalLink(ResourceResolver resolver, String domain, String path) {
        String base;
        if ("author".equals(domain)) {
            base = System.getProperty("host.externalizer.author", "http://localhost:4502");
        } else if ("publish".equals(domain)) {
            base = System.getProperty("host.externalizer.publish", "http://localhost:4503");
        } else {
            throw new IllegalArgumentException("Unknown externalizer domain " + domain);
        }
        return base + (path == null ? "" : path);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> A getAdapter(Object adaptable, Class<A> type) {
        return adaptable instanceof ResourceResolver && type == Externalizer.class ? (A) this : null;
    }
}
