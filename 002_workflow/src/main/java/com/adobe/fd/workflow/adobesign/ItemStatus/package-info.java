/**
 * Exports this package to other bundles at package version 4.6.0.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.adobesign.ItemStatus;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
