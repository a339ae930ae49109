/*
 * Lists the kinds of backing data source the module distinguishes.
 */
package com.adobe.aem.dermis.model;

public enum DataSource {
    JDBC, REST, WEB_SERVICE, USER_PROFILE, ODATA_REST, AZURE_BLOB, ONE_DRIVE, SHARE_POINT, SHARE_POINT_LIST, MARKETO, XDM
}
