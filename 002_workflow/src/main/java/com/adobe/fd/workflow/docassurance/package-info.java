/**
 * Exports the docassurance package at version 4.6.0 for other bundles.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.docassurance;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
