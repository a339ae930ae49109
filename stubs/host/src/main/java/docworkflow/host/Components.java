/*
 * Part of the example host, which plays the content server's part: starts components the way the
 * server's component runtime does. The component annotations (Felix SCR and OSGi DS) are kept in
 * the class files only, so they are read with javassist. A component is created, each field
 * annotated with @Reference is set from the registry by type (and by the reference target filter),
 * bind<Name> is called for each service of a class-level multiple reference, activate is called
 * where the class has one, and the component is registered with its properties.
 */
package docworkflow.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.LoaderClassPath;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.AnnotationMemberValue;
import javassist.bytecode.annotation.ArrayMemberValue;
import javassist.bytecode.annotation.ClassMemberValue;
import javassist.bytecode.annotation.MemberValue;
import javassist.bytecode.annotation.StringMemberValue;
import org.apache.sling.testing.mock.osgi.MockOsgi;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.ComponentContext;

public class Components {
    private static final String FELIX = "org.apache.felix.scr.annotations.";
    private static final String DS = "org.osgi.service.component.annotations.";

    private final BundleContext bundleContext;
    private final ClassPool pool = new ClassPool(true);

    public Components(BundleContext bundleContext) {
        this.bundleContext = bundleContext;
        pool.appendClassPath(new LoaderClassPath(Components.class.getClassLoader()));
    }

    /** Creates, wires, activates and registers a component of the given class. */
    public <T> T start(Class<T> type, Object... extraProperties) throws Exception {
        // Created and activated at once; the DS runtime activates a component only when its
        // mandatory references are satisfied.
        T component = type.getDeclaredConstructor().newInstance();
        Dictionary<String, Object> properties = properties(type);
        // Configuration Admin settings are not merged in, as the runtime does.
        for (int i = 0; i + 1 < extraProperties.length; i += 2) {
            properties.put((String) extraProperties[i], extraProperties[i + 1]);
        }
        wire(component);
        activate(component, properties);
        register(component, serviceTypes(type), properties);
        return component;
    }

    /** Sets the references of an object created elsewhere. */
    public void wire(Object component) throws Exception {
        for (Class<?> k = component.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            CtClass ct = pool.get(k.getName());
            for (CtField ctField : ct.getDeclaredFields()) {
                // The runtime reads component descriptions generated into OSGI-INF at build time;
                // here class-file annotations are read, and a field reference's cardinality,
                // policy and bind names are ignored.
                Annotation reference = annotation(ctField.getFieldInfo2().getAttribute(AnnotationsAttribute.invisibleTag),
                        FELIX + "Reference", DS + "Reference");
                if (reference == null) {
                    continue;
                }
                Field field = k.getDeclaredField(ctField.getName());
                Object service = lookup(field.getType(), string(reference.getMemberValue("target")));
                // With no match the field stays unset and activation still runs; nothing is
                // rebound when services change later.
                if (service != null) {
                    field.setAccessible(true);
                    field.set(component, service);
                }
            }
            Annotation references = annotation(classAttribute(ct), FELIX + "References");
            if (references != null) {
                for (MemberValue value : ((ArrayMemberValue) references.getMemberValue("value")).getValue()) {
                    Annotation reference = ((AnnotationMemberValue) value).getValue();
                    String name = string(reference.getMemberValue("name"));
                    Class<?> iface = Class.forName(((ClassMemberValue) reference.getMemberValue("referenceInterface")).getValue());
                    bindAll(component, name, iface);
                }
            }
        }
    }

    private void bindAll(Object component, String name, Class<?> iface) throws Exception {
        String methodName = "bind" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method bind = findMethod(component.getClass(), methodName);
        if (bind == null) {
            return;
        }
        bind.setAccessible(true);
        // Binds only services registered now and never calls unbind, unlike the runtime for a
        // multiple reference.
        for (ServiceReference<?> ref : refs(iface, null)) {
            Object service = bundleContext.getService(ref);
            if (bind.getParameterCount() == 2) {
                bind.invoke(component, service, propertiesOf(ref));
            } else {
                bind.invoke(component, service);
            }
        }
    }

    private void activate(Object component, Dictionary<String, Object> properties) throws Exception {
        Method activate = findMethod(component.getClass(), "activate");
        if (activate == null) {
            return;
        }
        activate.setAccessible(true);
        ComponentContext context = MockOsgi.newComponentContext(bundleContext, properties);
        // Only the first parameter's type decides the single argument; the runtime also takes
        // several parameters and component property types.
        if (activate.getParameterCount() == 0) {
            activate.invoke(component);
        } else if (activate.getParameterTypes()[0] == ComponentContext.class) {
            activate.invoke(component, context);
        } else if (activate.getParameterTypes()[0] == BundleContext.class) {
            activate.invoke(component, bundleContext);
        } else {
            activate.invoke(component, toMap(properties));
        }
    }

    /** Registers a service under the given types. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void register(Object service, Set<Class<?>> types, Dictionary<String, Object> properties) {
        for (Class<?> type : types) {
            // One registration per type, where the runtime registers a component once under all
            // its service types.
            bundleContext.registerService((Class) type, service, properties);
        }
    }

    /** The highest ranked service of the type matching the filter, or null. */
    public <T> T lookup(Class<T> type, String target) throws Exception {
        List<ServiceReference<T>> refs = refs(type, target);
        return refs.isEmpty() ? null : bundleContext.getService(refs.get(0));
    }

    public <T> List<ServiceReference<T>> refs(Class<T> type, String target) throws Exception {
        List<ServiceReference<T>> refs = new ArrayList<>(bundleContext.getServiceReferences(type, target));
        refs.sort((a, b) -> b.compareTo(a));
        return refs;
    }

    private Dictionary<String, Object> properties(Class<?> type) throws Exception {
        Dictionary<String, Object> properties = new Hashtable<>();
        properties.put("component.name", type.getName());
        CtClass ct = pool.get(type.getName());
        AnnotationsAttribute attribute = classAttribute(ct);
        Annotation ds = annotation(attribute, DS + "Component");
        if (ds != null && ds.getMemberValue("property") != null) {
            for (MemberValue member : ((ArrayMemberValue) ds.getMemberValue("property")).getValue()) {
                String entry = string(member);
                int eq = entry.indexOf('=');
                String key = entry.substring(0, eq);
                Object value = entry.substring(eq + 1);
                // Only Integer is converted, so Long or Boolean entries stay strings; a repeated
                // key keeps its last value where DS makes an array.
                if (key.endsWith(":Integer")) {
                    value = Integer.valueOf((String) value);
                }
                properties.put(key.replaceAll(":.*", ""), value);
            }
        }
        List<Annotation> felix = new ArrayList<>();
        Annotation single = annotation(attribute, FELIX + "Property");
        if (single != null) {
            felix.add(single);
        }
        Annotation multiple = annotation(attribute, FELIX + "Properties");
        if (multiple != null) {
            for (MemberValue value : ((ArrayMemberValue) multiple.getMemberValue("value")).getValue()) {
                felix.add(((AnnotationMemberValue) value).getValue());
            }
        }
        for (Annotation property : felix) {
            MemberValue value = property.getMemberValue("value");
            if (value == null) {
                value = property.getMemberValue("intValue");
            }
            if (value instanceof ArrayMemberValue && ((ArrayMemberValue) value).getValue().length == 1) {
                value = ((ArrayMemberValue) value).getValue()[0];
            }
            properties.put(string(property.getMemberValue("name")), plain(value));
        }
        return properties;
    }

    private Set<Class<?>> serviceTypes(Class<?> type) throws Exception {
        Set<Class<?>> types = new LinkedHashSet<>();
        AnnotationsAttribute attribute = classAttribute(pool.get(type.getName()));
        Annotation felix = annotation(attribute, FELIX + "Service");
        Annotation ds = annotation(attribute, DS + "Component");
        MemberValue declared = felix != null ? felix.getMemberValue("value") : ds != null ? ds.getMemberValue("service") : null;
        if (declared instanceof ArrayMemberValue) {
            for (MemberValue value : ((ArrayMemberValue) declared).getValue()) {
                types.add(Class.forName(((ClassMemberValue) value).getValue()));
            }
        }
        if (types.isEmpty()) {
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Class<?> iface : k.getInterfaces()) {
                    types.add(iface);
                }
            }
        }
        // The class itself is added, which the runtime does only when it is declared a service.
        types.add(type);
        return types;
    }

    private static AnnotationsAttribute classAttribute(CtClass ct) {
        return (AnnotationsAttribute) ct.getClassFile2().getAttribute(AnnotationsAttribute.invisibleTag);
    }

    private static Annotation annotation(Object attribute, String... names) {
        if (attribute == null) {
            return null;
        }
        for (String name : names) {
            Annotation found = ((AnnotationsAttribute) attribute).getAnnotation(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String string(MemberValue value) {
        return value == null ? null : value instanceof StringMemberValue ? ((StringMemberValue) value).getValue() : value.toString();
    }

    private static Object plain(MemberValue value) {
        if (value instanceof ArrayMemberValue) {
            List<String> values = new ArrayList<>();
            for (MemberValue v : ((ArrayMemberValue) value).getValue()) {
                values.add(string(v));
            }
            return values.toArray(new String[0]);
        }
        if (value instanceof javassist.bytecode.annotation.IntegerMemberValue) {
            return ((javassist.bytecode.annotation.IntegerMemberValue) value).getValue();
        }
        return string(value);
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method method : k.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> propertiesOf(ServiceReference<?> ref) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (String key : ref.getPropertyKeys()) {
            map.put(key, ref.getProperty(key));
        }
        return map;
    }

    private static Map<String, Object> toMap(Dictionary<String, Object> properties) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (java.util.Enumeration<String> keys = properties.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            map.put(key, properties.get(key));
        }
        return map;
    }
}
