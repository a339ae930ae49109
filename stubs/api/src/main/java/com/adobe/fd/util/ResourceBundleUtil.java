/*
 * Stand-in for the outside security library's message bundle loader: it loads the message
 * properties of the encryption and signature exceptions from the class path when present.
 */
package com.adobe.fd.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ResourceBundleUtil {
    private ResourceBundleUtil() {
    }

    /** Hex error codes of the encryption exceptions, or null when the resource is absent. */
    public static Properties getENCHexProperties() {
        return load("enc-hex-codes.properties");
    }

    /** Message texts of the encryption exceptions by id, or null when the resource is absent. */
    public static Properties getENCExceptionProperties() {
        return load("enc-exceptions.properties");
    }

    /** Message texts of the signature exceptions by id, or null when the resource is absent. */
    public static Properties getDSSExceptionProperties() {
        return load("dss-exceptions.properties");
    }

    private static Properties load(String name) {
        try (InputStream in = ResourceBundleUtil.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            Properties p = new Properties();
            p.load(in);
            return p;
        } catch (IOException e) {
            return null;
        }
    }
}
