/* Stand-in for the server's document-of-record result: the rendered document's bytes. */
package com.adobe.aemds.guide.addon.dor;

public class DoRResult {
    private final byte[] content;

    public DoRResult(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
