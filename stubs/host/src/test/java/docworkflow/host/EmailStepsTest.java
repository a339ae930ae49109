package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EmailStepsTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("host.smtp.port", String.valueOf(free.getLocalPort()));
        }
        host = new Host();
        host.load("/content/emailtest/order.pdf", FormsStepsTest.formPdf("name"), false);
        host.load("/content/emailtest/docs/notes.txt", "notes".getBytes(StandardCharsets.UTF_8), false);
        host.load("/content/emailtest/docs/data.xml", "<data/>".getBytes(StandardCharsets.UTF_8), false);
        host.load("/content/emailtest/mail.html",
                "Hello ${name}, see ${link} <img src=\"/content/emailtest/logo.png\">".getBytes(StandardCharsets.UTF_8),
                false);
        host.load("/content/emailtest/relative.html", "Hi <img src=\"img/a.png\">".getBytes(StandardCharsets.UTF_8),
                false);
        host.load("/content/emailtest/logo.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'}, false);
    }

    @AfterAll
    static void stop() {
        host.close();
        System.clearProperty("host.smtp.port");
    }

    static String run(int expectedStatus, String... args) throws Exception {
        return HostRun.run(host, expectedStatus, args);
    }

    static String send(int expectedStatus, String... more) throws Exception {
        String[] base = {"step", "SendEmailStep", "--greenmail", "--payload=/content/emailtest",
            "templatePath=/content/emailtest/mail.html", "subjectType=Literal", "emailSubject=Documents",
            "Key=name", "templatemetadatatype=Literal", "Value=Zoë", "urlPath=", "hiddenCheckbox=false",
            "Key=link", "templatemetadatatype=AssetURL", "Value=", "urlPath=/content/emailtest/order.pdf",
            "hiddenCheckbox=true"};
        String[] args = java.util.Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, args, base.length, more.length);
        return run(expectedStatus, args);
    }

    @Test
    void sendEmailFillsTheTemplateEmbedsTheImageAndAttachesThreeFiles() throws Exception {
        String out = send(0, "toAddressType=Literal", "toAddressValue=ann@localhost", "toAddressType=Literal",
                "toAddressValue=bob@localhost", "ccAddressType=Literal", "ccAddressValue=cat@localhost",
                "attachmentPathHiddenField=FOLDER_PAYLOAD:order.pdf", "attachmentFileNameType=Literal", "attachmentName=",
                "attachmentPathHiddenField=VARIABLE:docs", "attachmentFileNameType=Literal", "attachmentName=",
                "docs:[Lcom.adobe.aemfd.docmanager.Document;=/content/emailtest/docs/notes.txt,/content/emailtest/docs/data.xml");
        assertTrue(out.contains("to [ann@localhost, bob@localhost] cc [cat@localhost] (3 mailboxes)"), out);
        assertTrue(out.contains("text/html; charset=ISO-8859-1: Hello Zoë, see "
                + "http://localhost:4503/content/emailtest/order.pdf <img src=\"cid:"), out);
        assertTrue(out.contains("inline logo.png"), out);
        for (String name : new String[] {"order.pdf", "notes.txt", "data.xml"}) {
            assertTrue(out.contains("attachment " + name), out);
        }
    }

    @Test
    void anAttachmentThatResolvesToNothingFailsTheStep() throws Exception {
        String out = send(1, "toAddressType=Literal", "toAddressValue=ann@localhost",
                "attachmentPathHiddenField=VARIABLE:missing", "attachmentFileNameType=Literal", "attachmentName=");
        assertTrue(out.contains("failed: WorkflowException") && out.contains("VARIABLE:missing"), out);
        assertTrue(out.contains("mail received: 0"), out);
    }

    @Test
    void aTemplateImageThatCannotBeEmbeddedFailsTheStep() throws Exception {
        String out = run(1, "step", "SendEmailStep", "--greenmail", "--payload=/content/emailtest",
                "templatePath=/content/emailtest/relative.html", "toAddressType=Literal", "toAddressValue=ann@localhost");
        assertTrue(out.contains("failed: WorkflowException: no protocol: img/a.png") && out.contains("mail received: 0"), out);
    }

    @Test
    void withoutToAddressNothingIsSent() throws Exception {
        String out = send(0, "ccAddressType=Literal", "ccAddressValue=cat@localhost");
        assertTrue(out.contains("completed") && out.contains("mail received: 0"), out);
    }

    @Test
    void externalizerServletAnswersBothUrls() throws Exception {
        String out = run(0, "get", "fd/workflow/components/email/fetchexternalizerurl");
        assertTrue(out.contains("{\"authorUrl\":\"http://localhost:4502\",\"publishUrl\":\"http://localhost:4503\"}"), out);
    }
}
