/*
 * Carries a file-like payload, either inline bytes or a URI, together with a content type and a
 * name. The named constructors reject a null name, while the deprecated two-argument constructors
 * leave the name null. getValue reduces the payload to one string, preferring a non-blank URI over
 * a base64 data URI built from the bytes. toJson serializes the fields through Gson into a Sling
 * JSONObject.
 */
package com.adobe.aem.dermis.model;

import com.adobe.aem.dermis.api.util.Assert;
import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.exception.DermisExceptionCodes;
import com.google.gson.Gson;

import javax.annotation.Nonnull;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.sling.commons.json.JSONObject;

public class Binary {
    private String contentType;
    private byte[] bytes;
    private String uri;
    private String name;

    public Binary() {
        // No implementation
    }

    /**
     * @deprecated Use {@link #Binary(String, byte[], String)} instead
     */
    @Deprecated
    public Binary(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }


    public Binary(String contentType, byte[] bytes, @Nonnull String name) throws DermisException{
        // A null name fails here with INVALID_BINARY_NAME, before any field is assigned.
        Assert.assertNotNull(name, DermisExceptionCodes.INVALID_BINARY_NAME, null, 1);
        this.contentType = contentType;
        this.bytes = bytes;
        this.name = name;

    }

    /**
     * @deprecated Use {@link #Binary(String, String, String)} instead
     */
    @Deprecated
    public Binary(String contentType, String uri) {
        this.contentType = contentType;
        this.uri = uri;
    }

    public Binary(String contentType, String uri, @Nonnull String name) throws DermisException{
        Assert.assertNotNull(name, DermisExceptionCodes.INVALID_BINARY_NAME, null, 1);
        this.contentType = contentType;
        this.uri = uri;
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A URI made only of whitespace counts as blank and falls through to the bytes. Example: uri
     * null, contentType "image/png" and bytes {1, 2, 3} give "data:image/png;base64,AQID". With no
     * usable URI and no bytes, the result is null.
     */
    public String getValue() {
        String data = null;
        if (StringUtils.isNotBlank(uri)) { // uri has precedence over bytes
            data = uri;
        } else if (bytes != null) {
            data = "data:" + contentType + ";base64," + Base64.encodeBase64String(bytes);
        }
        return data;
    }

    @Deprecated
    public JSONObject toJson() {
        try {
            // By default Gson writes only non-null fields, so "uri" appears only when it is set,
            // and the bytes become an array of numbers; the URI is then copied to "data". Any
            // failure returns null.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(this));
            if(jsonObject.has("uri")) {
                jsonObject.put("data", jsonObject.get("uri"));
            }
            return jsonObject;
        } catch (Exception e){
            return null;
        }
    }

}
