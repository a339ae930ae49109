/*
 * Checks two paths of BuildAndSendMailUtil. sendMail must fail the step when no mail gateway is
 * given. closeMailAttachmentDocuments must close an attachment stream only where the flag at the
 * same position is true.
 */
package com.adobe.fd.workflow.email.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.fd.workflow.email.EmailStepProperties;
import com.adobe.granite.workflow.WorkflowException;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BuildAndSendMailUtilTest {

    @Test
    void noGatewayFailsTheStep() {
        WorkflowException e = assertThrows(WorkflowException.class,
                () -> new BuildAndSendMailUtil().sendMail(null, null, new EmailStepProperties()));
        assertEquals("Email service is not defined", e.getMessage());
    }

    @Test
    void onlyTheStreamsMarkedForClosingAreClosed() throws Exception {
        boolean[] closed = new boolean[2];
        ArrayList<InputStream> streams = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The loop index is copied into an effectively final local so the anonymous stream can
            // record its own slot in closed.
            int index = i;
            streams.add(new ByteArrayInputStream(new byte[0]) {
                @Override
                public void close() {
                    closed[index] = true;
                }
            });
        }
        // Flags and streams pair up by position: false then true means that only the second stream
        // may be closed.
        new BuildAndSendMailUtil().closeMailAttachmentDocuments(new ArrayList<>(List.of(false, true)), streams);
        assertTrue(!closed[0] && closed[1]);
    }
}
