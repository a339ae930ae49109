/**
 * Exports this package to OSGi at version 4.6.0 through bnd annotations.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.fdm;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
