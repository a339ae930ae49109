package com.adobe.fd.signatures.client.types;

import com.adobe.fd.signatures.pki.client.types.common.HashAlgorithm;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds the seed value options for a signature field. Array setters copy their input, but getters
 * hand back the stored array itself, so callers that edit a returned array change this object.
 */
public class PDFSeedValueOptionSpec implements Serializable {
	
	/**
	 * This value is the same as PDFSignature's serialVersionUID. The two classes are unrelated, so
	 * changing one does not require changing the other.
	 */
	private static final long serialVersionUID = -3920827908241085518L;

	/**algorithm to use in signing**/
	private HashAlgorithm[] digestMethod; // array
	
	/** Flags signaling which seed value fields are required.*/
	private int flags = 0;
	
	/** A String containing the name of the required certification filter for the signature field seed value dictionary.  */
	private String filterEx;
	
	/** filters that must be used*/
	private String[] subFilterEx;
	
	/** Lists of legal attestations (aka legal requirements for the signature)*/
	private String[] legalAttestations; 
	
	/**Reasons which an acceptable signature must refer to*/ 
	private String[] reasons;
	
	/**Required signing certificate (attributes)*/
	private CertificateSeedValueOptionSpec certificateSeedValue;
	
	/**Whether or not revocation info is required (ltv)*/
	private Boolean addRevInfo;
	
	/**certification (mdp) value to use*/
	private MDPPermissions mdpValue;
	 
	/**Timestamp to use for archive compliance*/
	private PDFTimeStampSeed timeStampSeed;
	
	/**Acceptable seed value dictionary Version*/
	private Double version;
	
	
	/**
	 * Gets seed value options related to the signing certificate(s)
	 * @return
	 */
	public CertificateSeedValueOptionSpec getCertificateSeedValueOptions() {
		return certificateSeedValue;
	}

	/**
	 * Sets certificate seed values (e.g. required key usage, approved issuers, etc.)
	 * @see CertificateSeedValueOptionSpec
	 * @param certSeedValue
	 */
	public void setCertificateSeedValueOptions(
			CertificateSeedValueOptionSpec certSeedValue) {
		this.certificateSeedValue = certSeedValue;
	}
	
	/**
	 * Returns flags (seed value mask) detailing which fields in this seed value dictionary are required
	 * @return
	 */
	public int getFlags() {
		// Returns the mask exactly as last set. The default is 0, and nothing here checks which
		// bits are meaningful.
		return flags;
	}

	/**
	 * Sets flags (seed value mask) which indicate which fields in this seed value dictionary are required
	 * @param flags
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String[] getLegalAttestations() {
		return legalAttestations;
	}

	public void setLegalAttestations(String[] legalAttestations) {
		// A null argument is ignored, so the previous list is kept. There is no way to clear the
		// list through this setter.
		if (legalAttestations != null)
		{
			this.legalAttestations = Arrays.copyOf(legalAttestations,legalAttestations.length) ;
		}
	}

	public MDPPermissions getMdpValue() {
		return mdpValue;
	}

	public void setMdpValue(MDPPermissions mdpValue) {
		this.mdpValue = mdpValue;
	}

	public String[] getReasons() {
		return reasons;
	}

	/**
	 * Like the other array setters, a null argument leaves the current value in place instead of
	 * clearing it.
	 */
	public void setReasons(String[] reasons) {
		if (reasons != null)
		{
			this.reasons = Arrays.copyOf(reasons,reasons.length) ;
		}
	}

	public PDFTimeStampSeed getTimeStampSeed() {
		return timeStampSeed;
	}

	public void setTimeStampSeed(PDFTimeStampSeed timeStampSeed) {
		this.timeStampSeed = timeStampSeed;
	}


	/**
	 * Returns null when no version was set. Callers must not unbox it without checking.
	 */
	public Double getVersion() {
		return version;
	}

	public void setVersion(Double version) {
		this.version = version;
	}

	/**
	 * returns whether or not revocation info should be included (ltv is enabled)
	 * @return
	 */
	public Boolean isAddRevInfo() {
		return addRevInfo;
	}
	
	/**
	 * Returns whether or not revocation info (ltv) is used for the signing
	 * @return
	 */
	public Boolean getAddRevInfo() {
		return isAddRevInfo();
	}

	/**
	 * Sets whether or not revocation info should be added (ltv enabled) for the signing
	 * @param addRevInfo
	 */
	public void setAddRevInfo(Boolean addRevInfo) {
		this.addRevInfo = addRevInfo;
	}

	public HashAlgorithm[] getDigestMethod() {
		return digestMethod;
	}

	/**
	 * Only the array is copied, not its elements. A null argument keeps the previous value.
	 */
	public void setDigestMethod(HashAlgorithm[] digestMethod) {
		if (digestMethod != null)
		{
			this.digestMethod = Arrays.copyOf(digestMethod,digestMethod.length);
		}
	}

	public String getFilterEx() {
		return filterEx;
	}

	public void setFilterEx(String filterEx) {
		this.filterEx = filterEx;
	}

	public String[] getSubFilterEx() {
		return subFilterEx;
	}
	

	/**
	 * A null argument keeps the previous value, and a non-null one is copied.
	 */
	public void setSubFilterEx(String[] subFilterEx) {
		if (subFilterEx != null)
		{
			this.subFilterEx = Arrays.copyOf(subFilterEx,subFilterEx.length);
		}
		
	}
	
	/**
	 * Only the digest methods, revocation flag and timestamp seed are printed. The output ends
	 * with a trailing comma.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Acceptable Digest Methods:").append(Arrays.toString(this.digestMethod)).append(",");
		sb.append("Add Revocation:").append(this.addRevInfo).append(",");
		sb.append("TimeStampSeed:").append(this.timeStampSeed).append(",");
		
		return sb.toString();
	}
}
