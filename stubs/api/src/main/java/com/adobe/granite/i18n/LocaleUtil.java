/* Stand-in for the server's locale helper: "fr_FR" or "fr-FR" to a Locale; null or blank gives null. */
package com.adobe.granite.i18n;

import java.util.Locale;

public final class LocaleUtil {
    private LocaleUtil() {
    }

    public static Locale parseLocale(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        return Locale.forLanguageTag(value.trim().replace('_', '-'));
    }
}
