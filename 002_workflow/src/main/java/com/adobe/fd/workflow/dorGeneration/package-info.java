/**
 * Exports the DoR generation package to other OSGi bundles at version 4.6.0.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.dorGeneration;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
