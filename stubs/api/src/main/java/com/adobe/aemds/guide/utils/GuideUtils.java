/* Stand-in for the server's adaptive-form helper: a form has a document of record configured when
 * its jcr:content/guideContainer has a dorType other than "none". */
package com.adobe.aemds.guide.utils;

import org.apache.sling.api.resource.Resource;

public final class GuideUtils {
    private GuideUtils() {
    }

    public static boolean isDORConfigured(Resource form) {
        Resource container = form == null ? null : form.getChild("jcr:content/guideContainer");
        String dorType = container == null ? null : container.getValueMap().get("dorType", String.class);
        return dorType != null && !dorType.isBlank() && !"none".equals(dorType);
    }
}
