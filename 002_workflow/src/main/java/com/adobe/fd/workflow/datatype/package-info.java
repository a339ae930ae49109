/**
 * Exports the datatype package at version 1.0.0 for other bundles.
 */
@Version("1.0.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.datatype;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
