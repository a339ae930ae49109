/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.recipient;

public enum RecipientAuthenticationMethod { NONE, PHONE, WEB_IDENTITY, KBA }
