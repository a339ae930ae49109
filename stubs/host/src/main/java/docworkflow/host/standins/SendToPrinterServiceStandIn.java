/*
 * Stand-in for the server's send-to-printer service (a printer is not rebuilt): print writes each
 * job's bytes, as they are, into one file per job in the spool folder under the printer's name
 * (setting host.spool, default target/printer-spool: <spool>/<printer>/job-N.<pdf|ps|prn>), and
 * adds a line with the job's spec (protocol, print server, user name, domain; never the password)
 * to <spool>/<printer>/jobs.log. An empty printer name is refused. Nothing is sent to a printer.
 */
package docworkflow.host.standins;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.stp.api.PrinterSpec;
import com.adobe.fd.stp.api.SendToPrinterService;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class SendToPrinterServiceStandIn implements SendToPrinterService {
    @Override
    public synchronized void print(Document document, PrinterSpec spec) throws Exception {
        if (document == null) {
            throw new IllegalArgumentException("A document is required");
        }
        String printer = spec == null ? null : spec.getPrinterName();
        if (printer == null || printer.isBlank()) {
            throw new IllegalArgumentException("A printer name is required");
        }
        byte[] bytes;
        try (InputStream in = document.getInputStream()) {
            bytes = in.readAllBytes();
        }
        String type = String.valueOf(document.getContentType());
        String extension = type.endsWith("pdf") ? "pdf" : type.endsWith("postscript") ? "ps" : "prn";
        Path folder = Paths.get(System.getProperty("host.spool", "target/printer-spool"),
                printer.trim().replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.createDirectories(folder);
        int number = 1;
        Path job;
        do {
            job = folder.resolve("job-" + number++ + "." + extension);
        } while (Files.exists(job));
        Files.write(job, bytes, StandardOpenOption.CREATE_NEW);
        String line = job.getFileName() + " protocol=" + spec.getPrinterProtocol() + " printServer="
                + spec.getPrintServer() + " printerName=" + printer + " username=" + spec.getUsername()
                + " domain=" + spec.getDomain() + " bytes=" + bytes.length + System.lineSeparator();
        Files.write(folder.resolve("jobs.log"), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
