/*
 * Part of the example host: the server's resolver helper service, binding a resolver to the
 * calling thread for the duration of a call.
 */
package docworkflow.host;

import com.adobe.granite.resourceresolverhelper.ResourceResolverHelper;
import java.util.concurrent.Callable;
import org.apache.sling.api.resource.ResourceResolver;

public class HostResourceResolverHelper implements ResourceResolverHelper {

    @Override
    public <T> T callWith(ResourceResolver resolver, Callable<T> callable) throws Exception {
        ResourceResolver previous = CURRENT.get();
        CURRENT.set(resolver);
        try {
            return callable.call();
        } finally {
            CURRENT.set(previous);
        }
    }
}
