package com.adobe.fd.workflow.email.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.fd.workflow.email.EmailStepProperties;
import com.adobe.granite.workflow.WorkflowException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.mail.MultiPartEmail;
import org.junit.jupiter.api.Test;

class BuildAndSendMailUtilTest {

    @Test
    void noToAddressSendsNothing() throws Exception {
        List<MultiPartEmail> sent = new ArrayList<>();
        EmailStepProperties properties = new EmailStepProperties();
        properties.setToEmailAddresses(new String[0]);
        properties.setCcEmailAddresses(new String[] {"cc@localhost"});
        new BuildAndSendMailUtil().sendMail(null, sent::add, properties);
        assertTrue(sent.isEmpty());
    }

    @Test
    void noGatewayFailsTheStep() {
        WorkflowException e = assertThrows(WorkflowException.class,
                () -> new BuildAndSendMailUtil().sendMail(null, null, new EmailStepProperties()));
        assertEquals("Email service is not defined", e.getMessage());
    }
}
