/* Stand-in for the server's forms attachment holder: a file's name, content type and bytes. */
package com.adobe.forms.common.service;

public class FileAttachmentWrapper {
    private final String fileName;
    private final String contentType;
    private final byte[] data;

    public FileAttachmentWrapper(String fileName, String contentType, byte[] data) {
        this.fileName = fileName;
        this.contentType = contentType;
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }
}
