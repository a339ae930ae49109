/* Stand-in for the content server's mail gateway: sends one message of its kind. */
package com.day.cq.mailer;

public interface MessageGateway<T> {
    /**
     * Declared to throw Exception, where the public send throws MailingException.
     */
    void send(T message) throws Exception;
}
