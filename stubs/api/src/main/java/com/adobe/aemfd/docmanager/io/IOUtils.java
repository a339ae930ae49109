/* Stand-in for the host server's document I/O helper: hands out temporary files. */
package com.adobe.aemfd.docmanager.io;

import java.io.File;
import java.io.IOException;

public class IOUtils {
    private static final TempFileManager TEMP_FILE_MANAGER = new TempFileManager();

    public static TempFileManager getTempFileManager() {
        return TEMP_FILE_MANAGER;
    }

    public static class TempFileManager {
        public File getTempFile(String prefix, String suffix) throws IOException {
            File file = File.createTempFile(prefix, suffix);
            file.deleteOnExit();
            return file;
        }
    }
}
