/* Stand-in for the outside output service's printer languages. */
package com.adobe.fd.output.api;

public enum RenderType {
    PCL, PostScript, ZPL, IPL, DPL, TPCL
}
