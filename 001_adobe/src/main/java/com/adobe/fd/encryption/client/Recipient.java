/*
 * A serializable bean whose single field, the alias, starts as null and holds exactly what
 * setAlias was last given.
 */
package com.adobe.fd.encryption.client;

import java.io.Serializable;

/**
 * A certificate encryption recipient, named by the alias of its certificate.
 */
public class Recipient implements Serializable {

	private static final long serialVersionUID = 1L;
	private String alias;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
