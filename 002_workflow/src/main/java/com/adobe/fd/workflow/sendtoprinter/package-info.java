/**
 * Exports the send-to-printer package from the bundle at version 4.6.0.
 */
@Version("4.6.0")
@Export(optional = "provide:=true")
package com.adobe.fd.workflow.sendtoprinter;

import aQute.bnd.annotation.Export;
import aQute.bnd.annotation.Version;
