package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.fd.workflow.adobesign.api.RecipientInfoSpecifier;
import com.adobe.fd.workflow.adobesign.impl.RecipientSpecifierServlet;
import docworkflow.host.standins.RecipientInfoSpecifierStandIn;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ESignStepsTest {
    static final String CONFIG = "/conf/esign/default";
    static final String SCRIPT = "/apps/fd/workflow/scripts/adobesign/signers.js";
    static Host host;
    static byte[] pdf;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        pdf = FormsStepsTest.formPdf("name");
        host.load(SCRIPT, ("function getAdobeSignRecipients() {\n"
                + "  var set = new Packages.com.adobe.aem.adobesign.recipient.RecipientSetInfo();\n"
                + "  var member = new Packages.com.adobe.aem.adobesign.recipient.RecipientInfo();\n"
                + "  member.setEmail(workflowData.getMetaDataMap().get('signer'));\n"
                + "  var members = new java.util.ArrayList(); members.add(member); set.setMemberInfos(members);\n"
                + "  var sets = new java.util.ArrayList(); sets.add(set); return sets;\n"
                + "}\n").getBytes(StandardCharsets.UTF_8), false);
        host.setProperty(SCRIPT + "/jcr:content", "jcr:title", "Signer from a variable");
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static String run(int expectedStatus, String... args) throws Exception {
        return HostRun.run(host, expectedStatus, args);
    }

    /** Creates an agreement on a PDF under the payload and returns its id. */
    static String create(String payload, String... signerArgs) throws Exception {
        host.load(payload + "/contract.pdf", pdf, false);
        String[] args = {"step", "AgreementCreation", "--payload=" + payload, "--out=target/test-out",
            "inputpath=FOLDER_PAYLOAD:contract.pdf", "signConfig=" + CONFIG, "name=Contract",
            "status:java.lang.String", "variableForStatus=VARIABLE:status", "output=FOLDER_PAYLOAD:signed.pdf"};
        String[] all = new String[args.length + signerArgs.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(signerArgs, 0, all, args.length, signerArgs.length);
        String out = run(0, all);
        assertTrue(out.contains("status = OUT_FOR_SIGNATURE"), out);
        Matcher id = Pattern.compile("agreementId = (\\S+)").matcher(out);
        assertTrue(id.find(), out);
        return id.group(1);
    }

    @Test
    void staticSignersAgreementIsPolledSignedAndCompleted() throws Exception {
        String id = create("/content/esign-static", "signerDetails=Static",
                "staticSigners={\"email\":\"ada@example.com\",\"authenticationType\":\"phoneVerification\","
                        + "\"phoneNumber\":\"5550100\",\"countryCode\":\"1\"}",
                "staticSigners={\"email\":\"VARIABLE:second\",\"authenticationType\":\"none\"}",
                "second:java.lang.String=bob@example.com");
        String out = run(0, "poll", "--out=target/test-out");
        assertTrue(out.contains("agreement " + id + ": OUT_FOR_SIGNATURE, work item active"), out);
        assertTrue(out.contains("nextParticipants = [ada@example.com]"), out);

        // This host changes the agreement to signed when the sign command is given and checks it
        // only on poll, whereas with Adobe Sign the status changes only after the recipients sign
        // through the service, and AEM checks it on its own schedule.
        out = run(0, "sign", id, "then", "poll", "--out=target/test-out");
        assertTrue(out.contains("agreement " + id + ": SIGNED, work item completed on route next"), out);
        assertTrue(out.contains("status = SIGNED"), out);
        assertArrayEquals(pdf, host.read("/content/esign-static/signed.pdf"));
    }

    @Test
    void cancelledAgreementCompletesWithCancelled() throws Exception {
        String id = create("/content/esign-cancel", "signerDetails=Static",
                "staticSigners={\"email\":\"cat@example.com\",\"authenticationType\":\"none\"}");
        String out = run(0, "cancel", id, "then", "poll");
        assertTrue(out.contains("agreement " + id + ": CANCELLED, work item completed on route next"), out);
        assertTrue(!host.session().nodeExists("/content/esign-cancel/signed.pdf"));
    }

    @Test
    void dynamicSignersComeFromTheSpecifierAndFromAScript() throws Exception {
        String fromSpecifier = create("/content/esign-specifier", "signerDetails=Dynamic", "signatureFlow=PARALLEL",
                "signersListScript=docworkflow.host.standins.RecipientInfoSpecifierStandIn",
                "recipientEmails=dora@example.com", "recipientEmails=dino@example.com");
        String fromScript = create("/content/esign-script", "signerDetails=Dynamic", "signersListScript=" + SCRIPT,
                "signer:java.lang.String=sam@example.com");
        String out = run(0, "poll");
        assertTrue(out.contains("nextParticipants = [dora@example.com, dino@example.com]"), out);
        assertTrue(out.contains("nextParticipants = [sam@example.com]"), out);
        run(0, "expire", fromSpecifier, "then", "expire", fromScript, "then", "poll");
    }

    @Test
    void unknownSignConfigFailsTheStep() throws Exception {
        host.load("/content/esign-unknown/contract.pdf", pdf, false);
        String out = run(1, "step", "AgreementCreation", "--payload=/content/esign-unknown",
                "inputpath=FOLDER_PAYLOAD:contract.pdf", "signConfig=/conf/esign/unknown", "name=Contract",
                "signerDetails=Static", "staticSigners={\"email\":\"una@example.com\",\"authenticationType\":\"none\"}",
                "variableForStatus=status");
        assertTrue(out.contains("failed: WorkflowException: Exception in Adobe Sign Service"), out);
    }

    @Test
    void servletListsEachSpecifierUnderItsLabelAndTheScript() throws Exception {
        RecipientInfoSpecifierStandIn second = new RecipientInfoSpecifierStandIn();
        host.register(RecipientInfoSpecifier.class, second, "process.label", "Second specifier");
        host.components().lookup(RecipientSpecifierServlet.class, null).bindRecipientInfoSpecifier(second);
        String out = run(0, "get", "/libs/fd/workflow/components/recipient_specifier");
        assertTrue(out.contains("{\"text\":\"Signers from the step's recipientEmails\","
                + "\"value\":\"docworkflow.host.standins.RecipientInfoSpecifierStandIn\"}"), out);
        assertTrue(out.contains("{\"text\":\"Second specifier\","
                + "\"value\":\"docworkflow.host.standins.RecipientInfoSpecifierStandIn\"}"), out);
        assertTrue(out.contains("{\"text\":\"Signer from a variable\",\"value\":\"" + SCRIPT + "\"}"), out);
    }
}
