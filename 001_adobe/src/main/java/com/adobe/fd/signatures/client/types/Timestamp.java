package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The timestamp property represents timestamp results for a signature.
 *
 */
public class Timestamp implements Serializable {

	private static final long serialVersionUID = 2365511393412709605L;
	/**
	 * Is timestamped property represents whether a signature is timestamped.
	 */
	private boolean isTimestamped = false;
	
	/**
	 * Is the timestamp valid
	 */
	private boolean isValid = false;
	
	/**
	 * The timestamp information property represents the information of the 
	 * timestamp if the signature is a timestamped one.
	 */
	private IdentityInformation timestampInformation = new IdentityInformation();
	
	
	 
	
	/**
	 * The timestamp
	 */
	private byte[] timestamp;

	/**
	 * Returns whether the signature is timestamped
	 * @return
	 */
	public boolean isTimestamped() {
		return isTimestamped;
	}

	/**
	 * Sets whether the signature is timestamped
	 * @param isTimestamped
	 */
	public void setTimestamped(boolean isTimestamped) {
		this.isTimestamped = isTimestamped;
	}

	/**
	 * Gets the timestamp identity information
	 * @return 
	 */
	public IdentityInformation getTimestampInformation() {
		return timestampInformation;
	}

	/**
	 * Sets the timestamp identity information
	 * @param timestampInformation
	 */
	public void setTimestampInformation(IdentityInformation timestampInformation) {
		this.timestampInformation = timestampInformation;
		
	}

	public byte[] getTimestamp() {
		return timestamp;
	}

	/**
	 * A null argument keeps the previous bytes. A non-null one is copied.
	 */
	public void setTimestamp(byte[] timestamp) {
		if (timestamp != null)
		{
			this.timestamp=Arrays.copyOf(timestamp, timestamp.length);
		}
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	/**
	 * The raw bytes and the timestamped flag are not printed.
	 */
	@Override
	public String toString()
	{	 
		 StringBuffer sb = new StringBuffer();
		 sb.append("TimestampIdentity:").append(timestampInformation).append(",");
		 sb.append("Validity:").append(isValid);
		 
		 return sb.toString();
	}
	
    
}
