/* Stand-in for the content server's mail service: gives the gateway that sends a given kind of message. */
package com.day.cq.mailer;

public interface MessageGatewayService {
    <T> MessageGateway<T> getGateway(Class<T> type);
}
