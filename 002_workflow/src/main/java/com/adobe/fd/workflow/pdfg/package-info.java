/**
 * Exports this package, with a version, for use by other OSGi bundles.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.pdfg;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
