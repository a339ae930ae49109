/**
 * Exports this package to other OSGi bundles with a semantic package version, via bnd annotations.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.email;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
