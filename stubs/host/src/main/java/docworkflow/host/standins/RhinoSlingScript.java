/*
 * Stand-in for the server's script engine, as it serves a script resource adapted to SlingScript:
 * the resource's text is run with Rhino, the bindings set as globals; call then calls the named
 * function of the script with the given arguments and returns its result as a Java object.
 */
package docworkflow.host.standins;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.scripting.ScriptEvaluationException;
import org.apache.sling.api.scripting.SlingBindings;
import org.apache.sling.api.scripting.SlingScript;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class RhinoSlingScript implements SlingScript {
    private final Resource resource;

    public RhinoSlingScript(Resource resource) {
        this.resource = resource;
    }

    /** The adapter the host registers: only .js files are scripts. */
    public static SlingScript adapt(Resource resource) {
        return resource.getPath().endsWith(".js") ? new RhinoSlingScript(resource) : null;
    }

    @Override
    public Resource getScriptResource() {
        return resource;
    }

    @Override
    public Object eval(SlingBindings bindings) {
        return run(bindings, null);
    }

    @Override
    public Object call(SlingBindings bindings, String method, Object... args) {
        return run(bindings, method, args);
    }

    private Object run(SlingBindings bindings, String method, Object... args) {
        String path = resource.getPath();
        String source;
        try (InputStream in = resource.adaptTo(InputStream.class)) {
            if (in == null) {
                throw new ScriptEvaluationException(path, "Script has no content");
            }
            source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new ScriptEvaluationException(path, e.getMessage(), e);
        }
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> binding : bindings.entrySet()) {
                ScriptableObject.putProperty(scope, binding.getKey(), Context.javaToJS(binding.getValue(), scope));
            }
            Object result = cx.evaluateString(scope, source, path, 1, null);
            if (method != null) {
                Object function = scope.get(method, scope);
                if (!(function instanceof Function)) {
                    throw new ScriptEvaluationException(path, "Script defines no function " + method);
                }
                Object[] jsArgs = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    jsArgs[i] = Context.javaToJS(args[i], scope);
                }
                result = ((Function) function).call(cx, scope, scope, jsArgs);
            }
            return result == null || result instanceof Undefined ? null : Context.jsToJava(result, Object.class);
        } catch (RhinoException e) {
            throw new ScriptEvaluationException(path, e.getMessage(), e);
        } finally {
            Context.exit();
        }
    }
}
