/**
 * Exports this utility package from the OSGi bundle at version 4.6.0.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.utils;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
