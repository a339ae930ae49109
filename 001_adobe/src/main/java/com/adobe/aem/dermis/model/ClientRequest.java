/*
 * Pairs a client with a request of any two types, set in the constructor and exposed through
 * getters.
 */
package com.adobe.aem.dermis.model;

public class ClientRequest<C, S> {
    C client = null;
    S request = null;

    public ClientRequest(C client, S request) {
        this.client = client;
        this.request = request;
    }

    public S getRequest() {
        return request;
    }

    public C getClient() {
        return client;
    }

}
