/*
 * Stand-in for the server's mail service: its one gateway sends commons-email messages over SMTP
 * to the host and port of the settings host.smtp.host (default localhost) and host.smtp.port
 * (default 3025), with the from address host.mail.from (default workflow@localhost) where the
 * message has none. Other message types get no gateway.
 */
package docworkflow.host.standins;

import com.day.cq.mailer.MessageGateway;
import com.day.cq.mailer.MessageGatewayService;
import org.apache.commons.mail.Email;

public class MessageGatewayServiceStandIn implements MessageGatewayService {

    @Override
    @SuppressWarnings("unchecked")
    public <T> MessageGateway<T> getGateway(Class<T> type) {
        if (type == null || !Email.class.isAssignableFrom(type)) {
            return null;
        }
        // Host, port and sender come from system properties read on each send, not from an OSGi
        // configuration as in the server's mail service.
        return (MessageGateway<T>) (MessageGateway<Email>) email -> {
            email.setHostName(System.getProperty("host.smtp.host", "localhost"));
            email.setSmtpPort(Integer.getInteger("host.smtp.port", 3025));
            if (email.getFromAddress() == null) {
                email.setFrom(System.getProperty("host.mail.from", "workflow@localhost"));
            }
            email.send();
        };
    }
}
