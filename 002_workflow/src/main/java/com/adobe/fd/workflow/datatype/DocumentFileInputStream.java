/*
 * Wraps a file stream so that closing the stream also deletes the file it reads.
 */
package com.adobe.fd.workflow.datatype;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Input stream over a spool file of a document variable. The spool file is deleted when the
 * stream is closed.
 */
class DocumentFileInputStream extends FileInputStream {

    private final File file;

    DocumentFileInputStream(File file) throws FileNotFoundException {
        super(file);
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            // Deletion runs in finally, so the file is removed even when closing the stream
            // throws.
            file.delete();
        }
    }
}
