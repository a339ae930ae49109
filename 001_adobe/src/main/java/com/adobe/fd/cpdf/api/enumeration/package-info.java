/**
 * Exports the enumeration package through OSGi, versioned for bundles that import it.
 */
@Version("1.7.2")
@Export
package com.adobe.fd.cpdf.api.enumeration;

import org.osgi.annotation.bundle.Export;
import org.osgi.annotation.versioning.Version;
