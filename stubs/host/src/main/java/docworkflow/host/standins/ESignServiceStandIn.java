/*
 * Stand-in for the cloud e-signature service (not rebuilt): agreements are kept in memory. It
 * refuses a configuration it does not know (the known ones come from the host.esign.configs
 * setting, comma separated), keeps each agreement's document, recipient sets and signature flow
 * with the status OUT_FOR_SIGNATURE, and answers status requests from that state. The host's
 * sign, cancel and expire commands play the signers and the service's clock.
 */
package docworkflow.host.standins;

import com.adobe.aem.adobesign.recipient.ParticipantInfo;
import com.adobe.aem.adobesign.recipient.ParticipantSetInfo;
import com.adobe.aem.adobesign.recipient.RecipientAuthenticationMethod;
import com.adobe.aem.adobesign.recipient.RecipientInfo;
import com.adobe.aem.adobesign.recipient.RecipientSecurityOption;
import com.adobe.aem.adobesign.recipient.RecipientSetInfo;
import com.adobe.aem.adobesign.service.AdobeSignService;
import com.adobe.aem.adobesign.service.AdobeSignServiceException;
import com.adobe.aem.adobesign.service.AgreementCreationOptions;
import com.adobe.aem.adobesign.service.AgreementCreationOptions.SignatureFlow;
import com.adobe.aem.adobesign.service.AgreementCreationResponse;
import com.adobe.aem.adobesign.service.AgreementStatusOptions;
import com.adobe.aem.adobesign.service.AgreementStatusResponse;
import com.adobe.aem.adobesign.service.AgreementStatusResponse.AgreementStatus;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ESignServiceStandIn implements AdobeSignService {
    public static final String CONFIGS = System.getProperty("host.esign.configs", "/conf/esign/default");

    private static final class Agreement {
        final String signConfig;
        final byte[] document;
        final List<RecipientSetInfo> recipientSets;
        final SignatureFlow flow;
        AgreementStatus status = AgreementStatus.OUT_FOR_SIGNATURE;

        Agreement(String signConfig, byte[] document, List<RecipientSetInfo> recipientSets, SignatureFlow flow) {
            this.signConfig = signConfig;
            this.document = document;
            this.recipientSets = recipientSets;
            this.flow = flow;
        }
    }

    private final List<String> knownConfigs = Arrays.asList(CONFIGS.split("\\s*,\\s*"));
    private final Map<String, Agreement> agreements = new LinkedHashMap<>();

    @Override
    public synchronized AgreementCreationResponse createAgreement(InputStream document, String signConfig,
            AgreementCreationOptions options) throws AdobeSignServiceException {
        checkConfig(signConfig);
        if (options == null || options.getName() == null) {
            throw new AdobeSignServiceException("An agreement needs a name");
        }
        List<RecipientSetInfo> sets = options.getRecipientSetInfos();
        if (sets == null || sets.isEmpty()) {
            throw new AdobeSignServiceException("An agreement needs at least one recipient");
        }
        for (RecipientSetInfo set : sets) {
            if (set.getMemberInfos() == null || set.getMemberInfos().isEmpty()) {
                throw new AdobeSignServiceException("A recipient set has no members");
            }
            for (RecipientInfo member : set.getMemberInfos()) {
                if (member.getEmail() == null || !member.getEmail().contains("@")) {
                    throw new AdobeSignServiceException("Not an email address: " + member.getEmail());
                }
                RecipientSecurityOption security = member.getSecurityOptions();
                if (security != null && security.getAuthenticationMethod() == RecipientAuthenticationMethod.PHONE
                        && (security.getPhoneInfos() == null || security.getPhoneInfos().length == 0
                                || security.getPhoneInfos()[0].getPhone() == null)) {
                    throw new AdobeSignServiceException("Phone verification without a phone number: " + member.getEmail());
                }
            }
        }
        byte[] bytes;
        try {
            bytes = document.readAllBytes();
        } catch (IOException e) {
            throw new AdobeSignServiceException(e);
        }
        String id = "agreement-" + (agreements.size() + 1);
        SignatureFlow flow = options.getSignatureFlow() == null ? SignatureFlow.SEQUENTIAL : options.getSignatureFlow();
        agreements.put(id, new Agreement(signConfig, bytes, new ArrayList<>(sets), flow));
        return new AgreementCreationResponse(id);
    }

    @Override
    public synchronized AgreementStatusResponse getAgreementStatus(String agreementId, String signConfig,
            AgreementStatusOptions options) throws AdobeSignServiceException {
        Agreement agreement = agreement(agreementId);
        if (!agreement.signConfig.equals(signConfig)) {
            throw new AdobeSignServiceException("Agreement " + agreementId + " was not created with " + signConfig);
        }
        List<ParticipantSetInfo> next = new ArrayList<>();
        if (agreement.status == AgreementStatus.OUT_FOR_SIGNATURE) {
            // With a sequential flow, only the first recipient set is ever reported as next,
            // because sign() finishes the whole agreement at once; Adobe Sign moves on to each
            // later set as the one before it signs.
            List<RecipientSetInfo> sets = agreement.flow == SignatureFlow.PARALLEL
                    ? agreement.recipientSets : agreement.recipientSets.subList(0, 1);
            for (RecipientSetInfo set : sets) {
                List<ParticipantInfo> members = new ArrayList<>();
                for (RecipientInfo member : set.getMemberInfos()) {
                    members.add(new ParticipantInfo(member.getEmail()));
                }
                next.add(new ParticipantSetInfo(members));
            }
        }
        // The signed document handed back is the exact bytes that were sent in, with no signatures
        // added, whereas Adobe Sign returns the signed PDF.
        byte[] signed = agreement.status == AgreementStatus.SIGNED && options != null && options.isFetchSignedDocument()
                ? agreement.document.clone() : null;
        return new AgreementStatusResponse(agreementId, agreement.status, signed, next);
    }

    /** All recipients have signed. */
    public void sign(String agreementId) throws AdobeSignServiceException {
        finish(agreementId, AgreementStatus.SIGNED);
    }

    /** The sender cancelled the agreement. */
    public void cancel(String agreementId) throws AdobeSignServiceException {
        finish(agreementId, AgreementStatus.CANCELLED);
    }

    /** The signing deadline passed. */
    public void expire(String agreementId) throws AdobeSignServiceException {
        finish(agreementId, AgreementStatus.EXPIRED);
    }

    private synchronized void finish(String agreementId, AgreementStatus status) throws AdobeSignServiceException {
        Agreement agreement = agreement(agreementId);
        if (agreement.status != AgreementStatus.OUT_FOR_SIGNATURE) {
            throw new AdobeSignServiceException("Agreement " + agreementId + " is already " + agreement.status);
        }
        agreement.status = status;
    }

    private Agreement agreement(String agreementId) throws AdobeSignServiceException {
        Agreement agreement = agreements.get(agreementId);
        if (agreement == null) {
            throw new AdobeSignServiceException("Unknown agreement " + agreementId);
        }
        return agreement;
    }

    private void checkConfig(String signConfig) throws AdobeSignServiceException {
        if (!knownConfigs.contains(signConfig)) {
            throw new AdobeSignServiceException("Unknown e-signature configuration " + signConfig);
        }
    }
}
