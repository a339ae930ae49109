/* Stand-in for the host server's resolver helper service: runs code with a resolver bound to the
 * calling thread. The binding is kept in CURRENT, where the document stand-in reads it. */
package com.adobe.granite.resourceresolverhelper;

import java.util.concurrent.Callable;
import org.apache.sling.api.resource.ResourceResolver;

public interface ResourceResolverHelper {
    ThreadLocal<ResourceResolver> CURRENT = new ThreadLocal<>();

    <T> T callWith(ResourceResolver resolver, Callable<T> callable) throws Exception;
}
