/*
 * Part of the example host: a loopback SMTP server (GreenMail) on the settings host.smtp.host
 * (default localhost) and host.smtp.port (default 3025), the address the mail gateway stand-in
 * sends to, and a print of the messages it received.
 */
package docworkflow.host;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

final class HostMail implements AutoCloseable {
    private final GreenMail server;

    HostMail() {
        server = new GreenMail(new ServerSetup(Integer.getInteger("host.smtp.port", 3025),
                System.getProperty("host.smtp.host", "localhost"), ServerSetup.PROTOCOL_SMTP));
        // Received mail stays in GreenMail's in-memory mailboxes and is never relayed on to the
        // recipients' own servers.
        server.start();
    }

    /** Prints each message received once (with the number of mailboxes it reached). */
    void print(PrintStream out) throws Exception {
        Map<String, Integer> deliveries = new LinkedHashMap<>();
        Map<String, MimeMessage> messages = new LinkedHashMap<>();
        for (MimeMessage message : server.getReceivedMessages()) {
            deliveries.merge(message.getMessageID(), 1, Integer::sum);
            messages.putIfAbsent(message.getMessageID(), message);
        }
        out.println("mail received: " + messages.size());
        for (MimeMessage message : messages.values()) {
            out.println("  from " + Arrays.toString(message.getFrom()) + " to "
                    + Arrays.toString(message.getRecipients(Message.RecipientType.TO)) + " cc "
                    + Arrays.toString(message.getRecipients(Message.RecipientType.CC)) + " ("
                    + deliveries.get(message.getMessageID()) + " mailboxes)");
            out.println("  subject: " + message.getSubject());
            printPart(out, message);
        }
    }

    private static void printPart(PrintStream out, Part part) throws Exception {
        Object content = part.getContent();
        if (content instanceof Multipart) {
            Multipart multipart = (Multipart) content;
            for (int i = 0; i < multipart.getCount(); i++) {
                printPart(out, multipart.getBodyPart(i));
            }
        } else if (part.getFileName() == null && content instanceof String) {
            out.println("  " + part.getContentType() + ": " + content);
        } else {
            out.println("  " + part.getContentType() + " " + part.getDisposition() + " " + part.getFileName()
                    + " (" + part.getInputStream().readAllBytes().length + " bytes)");
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
