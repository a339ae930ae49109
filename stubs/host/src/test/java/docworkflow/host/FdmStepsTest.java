package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FdmStepsTest {
    static final String MODEL = "/content/fdmtest/customers.json";
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host();
        host.load(MODEL, Files.readAllBytes(Path.of("examples/customers-fdm.json")), false);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static String run(int expectedStatus, String... args) throws Exception {
        return HostRun.run(host, expectedStatus, args);
    }

    static String[] step(String operation, String... args) {
        String[] head = {"step", "FDMOperationStep", "--payload=/content/fdmtest", "--out=target/test-out",
            "FDM_PATH=" + MODEL, "OPERATION=" + operation};
        String[] all = new String[head.length + args.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(args, 0, all, head.length, args.length);
        return all;
    }

    @Test
    void insertFromMappedRowsThenGetAsJsonToThePayload() throws Exception {
        String out = run(0, step("insertCustomer", "inputkey=id", "inputvalue=7", "inputoption=literal",
                "isbinary=false", "isarray=false", "inputkey=name", "inputvalue=Grace Hopper", "inputoption=literal",
                "isbinary=false", "isarray=false"));
        assertTrue(out.contains("fdmOperationStatus = SUCCESS"), out);

        run(0, step("getCustomer", "inputkey=id", "inputvalue=7", "inputoption=literal", "isbinary=false",
                "isarray=false", "isjsonoutput=JSON", "outputjsonpathcombined=FOLDER_PAYLOAD:customer7.json"));
        String json = new String(host.read("/content/fdmtest/customer7.json"), StandardCharsets.UTF_8);
        assertTrue(json.contains("\"name\":\"Grace Hopper\"") && json.contains("\"id\":7"), json);
    }

    @Test
    void listMappedToAnArrayListVariableStoresTheNames() throws Exception {
        String out = run(0, step("listCustomers", "outputvariablekey=names", "outputvalue=name",
                "outputoption=VARIABLE", "names:java.util.ArrayList"));
        assertTrue(out.contains("names = [Ada Lovelace, Alan Turing"), out);
        out = run(0, step("listCustomers", "inputkey=ids", "inputvalue=absent", "inputoption=wfmetadata",
                "isbinary=false", "isarray=true"));
        assertTrue(out.contains("fdmOperationStatus = SUCCESS"), out);
    }

    @Test
    void nonNumericIdFailsValidation() throws Exception {
        String out = run(1, step("getCustomer", "inputkey=id", "inputvalue=abc", "inputoption=literal",
                "isbinary=false", "isarray=false"));
        assertTrue(out.contains("fdmOperationStatus = FAILURE"), out);
        assertTrue(out.contains("fdmOperationValidationFailureDetails = {\"id\":\"expected a value of type integer"), out);

        out = run(0, step("getCustomer", "inputkey=id", "inputvalue=abc", "inputoption=literal", "isbinary=false",
                "isarray=false", "terminateWorkflow=false", "errorViolation=violation"));
        assertTrue(out.contains("violation = {\"id\":\"expected a value of type integer"), out);
    }

    @Test
    void unknownOperationStoresItsCodeAndMissingPathFails() throws Exception {
        String out = run(0, step("noSuchOperation", "terminateWorkflow=false", "errorCode=code"));
        assertTrue(out.contains("fdmOperationStatus = FAILURE") && out.contains("code = AEM-FDM-001-011"), out);

        out = run(1, "step", "FDMOperationStep", "--payload=/content/fdmtest", "OPERATION=getCustomer");
        assertTrue(out.contains("fdmOperationFailureMessage = FDM Path is null"), out);

        host.load("/content/fdmtest/list.json", "[{\"id\":1}]".getBytes(StandardCharsets.UTF_8), false);
        out = run(1, step("getCustomer", "isjsoninput=JSON", "inputjsonpathcombined=FOLDER_PAYLOAD:list.json"));
        assertTrue(out.contains("fdmOperationFailureMessage = Data to submit is expected of type Object"), out);
    }

    @Test
    void servletListsTheOperations() throws Exception {
        String out = run(0, "get", "fd/workflow/fdmOperationStepServlet", "fdmPath=" + MODEL);
        assertTrue(out.contains("{\"operation\":\"getCustomer\",\"jcr:title\":\"Get a customer\",\"id\":\"" + MODEL
                + ":getCustomer\"}"), out);
        assertTrue(out.contains("\"operation\":\"deleteCustomer\""), out);
    }
}
