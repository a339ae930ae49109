/*
 * Builds the AgreementCreationOptions for an Adobe Sign workflow step from the step arguments and
 * from work item properties resolved through PropertyResolver. Recipient sets come from one of two
 * sources. Either each static JSON entry in the arguments is parsed into its own single-member
 * set, or they come dynamically from a script at a repository path or from a
 * RecipientInfoSpecifier chosen by class name. Further helpers read the input document and the
 * sign configuration and write a result value to a workflow variable or to work item metadata. All
 * methods are static and share only the logger.
 */
package com.adobe.fd.workflow.adobesign.internal.utils;

import com.adobe.aem.adobesign.recipient.RecipientAuthenticationMethod;
import com.adobe.aem.adobesign.recipient.RecipientInfo;
import com.adobe.aem.adobesign.recipient.RecipientPhoneInfo;
import com.adobe.aem.adobesign.recipient.RecipientSecurityOption;
import com.adobe.aem.adobesign.recipient.RecipientSetInfo;
import com.adobe.aem.adobesign.service.AgreementCreationOptions;
import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.workflow.adobesign.api.RecipientInfoSpecifier;
import com.adobe.fd.workflow.adobesign.impl.AgreementCreation;
import com.adobe.fd.workflow.utils.PropertyResolver;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import com.adobe.granite.workflow.model.WorkflowNode;

import java.util.ArrayList;
import java.util.List;

import javax.jcr.Session;

import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.scripting.SlingBindings;
import org.apache.sling.api.scripting.SlingScript;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgreementCreationUtils {

    /**
     * The logger is keyed to AgreementCreation rather than this class, so these messages appear
     * under that class's log category.
     */
    private static final Logger log = LoggerFactory.getLogger(AgreementCreation.class);


    /**
     * Reads the signer mode, name, locale and optional settings, then attaches the recipient sets,
     * which may be null. Any exception inside the body is caught below and replaced by one generic
     * WorkflowException. That includes a missing signerDetails argument, an unknown enum name or
     * the missing-name error thrown here, so the specific cause is visible only in the debug log.
     */
    public static AgreementCreationOptions getAgreementCreationOptions(WorkItem item, WorkflowSession session, MetaDataMap args, List<RecipientInfoSpecifier> signersInfoSpecifier)
            throws WorkflowException {
        try{
            AgreementCreationOptions agreementCreationOptions = new AgreementCreationOptions();
            String resource = args.get(AgreementConstants.SIGNERS_LIST_SCRIPT, String.class);
            List<RecipientSetInfo> recipientSetInfos = null;

                // A null signerDetails argument throws NullPointerException here; a value that is
                // neither Dynamic nor Static leaves recipientSetInfos null.
                if (args.get(AgreementConstants.SIGNERS_DETAILS, String.class).equals(AgreementConstants.DYNAMIC)) {
                    recipientSetInfos = getDynamicSignersList(resource, item.getNode(), item, session, signersInfoSpecifier);
                } else if (args.get(AgreementConstants.SIGNERS_DETAILS, String.class).equals(AgreementConstants.STATIC)) {
                    recipientSetInfos = getStaticSignersList(item, args);
                }

                // get agreement name
                String agreementName = PropertyResolver.getInstance().getPropertyValue(item, AgreementConstants.AGREEMENT_NAME, String.class);
                if (agreementName == null) {
                    log.debug("Agreement name is null");
                    throw new WorkflowException("Agreement name cannot be null");
                }

                agreementCreationOptions.setName(agreementName);

                //get agreement locale, if provided
                String localeName = PropertyResolver.getInstance().getPropertyValue(item, AgreementConstants.AGREEMENT_LOCALE, String.class);
                if (localeName != null) {
                    agreementCreationOptions.setLocale(localeName);
                }
                //get agreement daysUntilSigningDeadline, if provided
                if (args.get(AgreementConstants.DAYS_UNTIL_SIGNING_DEADLINE, Integer.class) != null) {
                    agreementCreationOptions.setDaysUntilSigningDeadline(args.get(
                            AgreementConstants.DAYS_UNTIL_SIGNING_DEADLINE, Integer.class));
                }

                // get agreement showing option message, if provided
                if (args.get(AgreementConstants.MESSAGE, String.class) != null) {
                    agreementCreationOptions.setMessage(args.get(AgreementConstants.MESSAGE, String.class));
                }

                // get agreement reminder frequency, if provided
                if (args.get(AgreementConstants.REMINDER_FREQUENCY, String.class) != null) {
                    // valueOf needs the exact enum constant name; any other text throws
                    // IllegalArgumentException, which ends up as the generic WorkflowException.
                    agreementCreationOptions.setReminderFrequency(AgreementCreationOptions.ReminderFrequency.valueOf(args.get(AgreementConstants.REMINDER_FREQUENCY, String.class)));
                }

                if (args.get(AgreementConstants.SIGNATURE_FLOW, String.class) != null) {
                    agreementCreationOptions.setSignatureFlow(AgreementCreationOptions.SignatureFlow.valueOf(args.get(AgreementConstants.SIGNATURE_FLOW, String.class)));
                }

                if (args.get(AgreementConstants.POST_SIGNING_URL, String.class) != null) {
                    agreementCreationOptions.setPostSigningUrl(args.get(AgreementConstants.POST_SIGNING_URL, String.class));
                }

                if (args.get(AgreementConstants.REDIRECT_DELAY, Integer.class) != null) {
                    agreementCreationOptions.setRedirectDelay(args.get(AgreementConstants.REDIRECT_DELAY, Integer.class));
                }

                // Set even when null, for example when signerDetails was neither mode or no static
                // signers were configured.
                agreementCreationOptions.setRecipientSetInfos(recipientSetInfos);

                return agreementCreationOptions;
        }catch(Exception e){
            log.debug("Exception while getting agreement creation options", e);
            throw new WorkflowException("Exception while getting agreement creation options");
        }
    }


    /**
     * Each string in staticSigners is a JSON object that becomes its own RecipientSetInfo with
     * exactly one RecipientInfo. Two entries therefore give two sets of one member each. The
     * method returns null, not an empty list, when the array is missing or empty.
     */
    private static List<RecipientSetInfo> getStaticSignersList(WorkItem workItem, MetaDataMap args) throws WorkflowException {
        List<RecipientSetInfo> recipientSetInfos = new ArrayList<RecipientSetInfo>();
        String[] staticSigners = args.get(AgreementConstants.STATIC_SIGNERS, String[].class);

        if(staticSigners == null || staticSigners.length == 0){
            return null;
        }

        for(String signerJson : staticSigners){

            try{
                JSONObject signer = new JSONObject(signerJson);
                RecipientSetInfo recipientSetInfo = new RecipientSetInfo();
                List<RecipientInfo> recipientInfoList = new ArrayList<RecipientInfo>();
                RecipientInfo recipientInfo = new RecipientInfo();
                RecipientSecurityOption securityOptions = null;
                RecipientAuthenticationMethod recipientAuthenticationMethod = RecipientAuthenticationMethod.NONE;
                // get throws JSONException when the key is absent; a non-string value throws
                // ClassCastException, which is not caught here and so propagates to the caller's
                // catch.
                String email = (String) signer.get(AgreementConstants.EMAIL);

                //Check for variable
                if (email.startsWith("VARIABLE"))
                    email = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, email, String.class);

                String authenticationType = (String) signer.get(AgreementConstants.AUTHENTICATION_TYPE);
                // An authenticationType other than the three handled values leaves securityOptions
                // null, so the recipient gets no security option.
                if (authenticationType.equals(AgreementConstants.PHONE_VERIFICATION)) {
                    recipientAuthenticationMethod = RecipientAuthenticationMethod.PHONE;
                    String phoneNumber = (String) signer.get(AgreementConstants.PHONE_NUMBER);

                    //Check for phone number variable
                    if (phoneNumber.startsWith("VARIABLE"))
                        phoneNumber = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, phoneNumber, String.class);

                    String countryCode = (String) signer.get(AgreementConstants.COUNTRY_CODE);

                    //Check for country code
                    if (countryCode.startsWith("VARIABLE"))
                        countryCode = PropertyResolver.getInstance().getColonSeparatedPropertyValue(workItem, countryCode, String.class);

                    // Phone verification always carries exactly one phone entry, built from the
                    // resolved number and country code.
                    RecipientPhoneInfo[] recipientPhoneInfo = new RecipientPhoneInfo[1];
                    recipientPhoneInfo[0] = new RecipientPhoneInfo(phoneNumber, countryCode);
                    securityOptions = new RecipientSecurityOption(recipientAuthenticationMethod, recipientPhoneInfo, null);

                } else if (authenticationType.equals(AgreementConstants.SOCIAL_LOGIN)) {

                    recipientAuthenticationMethod = RecipientAuthenticationMethod.WEB_IDENTITY;
                    securityOptions = new RecipientSecurityOption(recipientAuthenticationMethod, null, null);

                } else if (authenticationType.equals(AgreementConstants.KBA)) {

                    recipientAuthenticationMethod = RecipientAuthenticationMethod.KBA;
                    securityOptions = new RecipientSecurityOption(recipientAuthenticationMethod, null, null);

                }

                recipientInfo.setEmail(email);
                recipientInfo.setSecurityOptions(securityOptions);
                recipientInfoList.add(recipientInfo);
                recipientSetInfo.setMemberInfos(recipientInfoList);
                recipientSetInfos.add(recipientSetInfo);

            }catch(JSONException e1){
                log.debug(e1.getMessage(), e1);
                throw new WorkflowException(e1.getMessage());
            }
        }

        return recipientSetInfos;

    }

    //Get signers list from script or signer specifier implementation
    private static List<RecipientSetInfo> getDynamicSignersList(String resource, WorkflowNode node, WorkItem item, WorkflowSession session, List<RecipientInfoSpecifier> signersInfoSpecifier) throws WorkflowException {

        List<RecipientSetInfo> recipientSetInfos = new ArrayList<RecipientSetInfo>();

        if (resource == null) {
            log.trace("Process resource is null");
            throw new WorkflowException("Process resource is null");
        }

        if (resource.equals("")) {
            log.trace("Process resource is not defined");
            throw new WorkflowException("Process resource is not defined");
        }

        // The node metadata is passed to the specifier; the script branch binds the same map as
        // "metaData".
        MetaDataMap metaData = node.getMetaDataMap();
        if (resource.startsWith("/")) {
            Resource scriptResource = null;
            ResourceResolver resolver = session.adaptTo(ResourceResolver.class);

            if (resolver == null){
                log.trace("Resource resolver is null");
                throw new WorkflowException("Resource Resolver cannot be null");
            }

            scriptResource = resolver.getResource(resource);

            // A path can resolve to a resource of the non-existing type rather than null, so both
            // cases count as not found.
            if (scriptResource == null || scriptResource.getResourceType().equals(Resource.RESOURCE_TYPE_NON_EXISTING)) {
                log.debug("Could not find script resource: {}" , resource);
                throw new WorkflowException("Could not find script resource: " + resource);
            }

            SlingScript script = scriptResource.adaptTo(SlingScript.class);

            // If the resource cannot be adapted to a script, no error is raised and the empty list
            // is returned.
            if (script != null) {
                SlingBindings props = new SlingBindings();
                props.put(AgreementConstants.WORKITEM_SCRIPT_ENTRY, item);
                props.put(AgreementConstants.WORKFLOW_SESSION_SCRIPT_PROPERTY, session);
                props.put(AgreementConstants.WORKFLOW_DATA, item.getWorkflowData());
                props.put("metaData", node.getMetaDataMap());
                props.put("jcrSession", resolver.adaptTo(Session.class));

                try {
                    System.out.println("Calling script " + script);

                    // Calls the script's getAdobeSignRecipients function with a single
                    // empty-string argument; the work item, session and metadata reach it only
                    // through the bindings.
                    Object result = script.call(props, "getAdobeSignRecipients", new Object[]{ "" } );

                    System.out.println("Result from script " + script + " is " + result);

                    // Only an ArrayList result is accepted, and its element type is not checked;
                    // any other result silently yields the empty list.
                    if (result != null && result instanceof ArrayList) {
                        recipientSetInfos = (ArrayList<RecipientSetInfo>) result;
                    }
                } catch (Exception e) {
                    log.debug("Script execution resulted in an error", e);
                    throw new WorkflowException("Script execution resulted in an error: "+ e.getMessage());
                }
            }
        } else {
            Object toBeExecuted = evaluateExecutable(resource, signersInfoSpecifier);
            if (toBeExecuted == null){
                log.debug("Signer Specifier implementation not found: {}" ,resource);
                throw new WorkflowException("Signer Specifier implementation not found: " + resource);
            }
            try {

                if(toBeExecuted instanceof RecipientInfoSpecifier){
                    RecipientInfoSpecifier chooser = (RecipientInfoSpecifier)toBeExecuted;
                    recipientSetInfos = chooser.getAdobeSignRecipients(item, session, metaData);
                }
            } catch (Exception e) {
                log.debug("Signer Specifier execution resulted in an error: {}", e);
                throw new WorkflowException("Signer Specifier execution resulted in an error: " + e.getMessage());
            }
        }

        return recipientSetInfos;
    }


    /**
     * Scans the specifiers in order and returns the first whose runtime class name equals the
     * resource exactly. For example, "com.example.MySpecifier" matches only an instance of that
     * exact class, not a subclass. Returns null when none matches.
     */
    private static Object evaluateExecutable(String resource, List<RecipientInfoSpecifier> signersInfoSpecifier){
        for (RecipientInfoSpecifier chooser : signersInfoSpecifier) {
            if (resource.equals(chooser.getClass().getName())) {
                return chooser;
            }
        }
        return null;
    }


    /**
     * The inputpath property is resolved from the work item straight into a Document.
     */
    public static Document getInputDoc(WorkItem workItem, MetaDataMap args) throws WorkflowException {

            //get input path, returned can be a path or can also be a variable
            return PropertyResolver.getInstance().getPropertyValue(workItem, AgreementConstants.INPUTPATH, Document.class);
    }

    /**
     * Only a missing signConfig argument is rejected; an empty string is returned as is.
     */
    public static String getAdobeSignCloudService(MetaDataMap args) throws WorkflowException{

        if (args.get(AgreementConstants.SIGN_CONFIG, String.class) == null) {
            log.debug("Adobe Sign Cloud Configuration is not defined");
            throw new WorkflowException("Adobe Sign Cloud Configuration is not defined");
        }

        return args.get(AgreementConstants.SIGN_CONFIG, String.class);
    }


    /**
     * metadataKey names an entry in the step node's configuration whose value is the destination.
     * With the "VARIABLE:" prefix, value is written to that workflow variable through
     * PropertyResolver. Otherwise value is stored in the work item metadata under the configured
     * name, so a configured destination of "status" results in work item metadata "status" =
     * value.
     */
    public static void writeVariabletoMetadata(WorkItem workItem, WorkflowSession workflowSession, String metadataKey, String value) throws  WorkflowException{
        //Need to write result to a variable
        String metadataKeyValue = workItem.getNode().getMetaDataMap().get(metadataKey, String.class);
        if (metadataKeyValue == null) {
            log.trace("Value for key " + metadataKey + " doesn't exist");
            throw new WorkflowException("Value for key " + metadataKey + " doesn't exist");
        }

        //Check if the value refers to a variable
        if (metadataKeyValue.startsWith("VARIABLE:")){
            PropertyResolver.getInstance().setPropertyValueUsingColonSeparatedValue(workItem, workflowSession, value, metadataKeyValue);
        }
        else{
            MetaDataMap metaDataMap = workItem.getMetaDataMap();
            metaDataMap.put(metadataKeyValue, value);
        }

    }
}
