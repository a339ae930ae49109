/* Stand-in for the outside output service's pagination choices. */
package com.adobe.fd.output.api;

public enum PaginationOverride {
    simplex, duplexLongEdge, duplexShortEdge
}
