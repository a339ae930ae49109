/**
 * Exports this workflow package to OSGi under package version 4.6.0.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.assembler;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
