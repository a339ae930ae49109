package com.adobe.fd.workflow.email.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adobe.fd.workflow.email.EmailStepProperties;
import com.adobe.granite.workflow.WorkflowException;
import org.junit.jupiter.api.Test;

class BuildAndSendMailUtilTest {

    @Test
    void noGatewayFailsTheStep() {
        WorkflowException e = assertThrows(WorkflowException.class,
                () -> new BuildAndSendMailUtil().sendMail(null, null, new EmailStepProperties()));
        assertEquals("Email service is not defined", e.getMessage());
    }
}
