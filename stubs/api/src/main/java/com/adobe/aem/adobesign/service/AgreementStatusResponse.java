/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.service;

import com.adobe.aem.adobesign.recipient.ParticipantSetInfo;
import java.util.ArrayList;
import java.util.List;

public class AgreementStatusResponse {
    public enum AgreementStatus { OUT_FOR_SIGNATURE, SIGNED, CANCELLED, EXPIRED }

    private final String agreementId;
    private final AgreementStatus agreementStatus;
    private final byte[] signedDocument;
    private final List<ParticipantSetInfo> nextParticipantSets;

    public AgreementStatusResponse(String agreementId, AgreementStatus agreementStatus, byte[] signedDocument,
            List<ParticipantSetInfo> nextParticipantSets) {
        this.agreementId = agreementId;
        this.agreementStatus = agreementStatus;
        this.signedDocument = signedDocument;
        this.nextParticipantSets = nextParticipantSets == null ? new ArrayList<>() : nextParticipantSets;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public AgreementStatus getAgreementStatus() {
        return agreementStatus;
    }

    public byte[] getSignedDocument() {
        return signedDocument;
    }

    /** Never null; empty once no one has to sign. */
    public List<ParticipantSetInfo> getNextParticipantSets() {
        return nextParticipantSets;
    }
}
