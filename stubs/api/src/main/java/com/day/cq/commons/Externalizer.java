/* Stand-in for the content server's externalizer: the outside URL of a path on a named instance
 * (domain); callers reach it through resolver.adaptTo(Externalizer.class). */
package com.day.cq.commons;

import org.apache.sling.api.resource.ResourceResolver;

public interface Externalizer {
    /**
     * Only externalLink is declared; the public interface also has publishLink, authorLink and
     * absoluteLink.
     */
    String externalLink(ResourceResolver resolver, String domain, String path);
}
