/*
 * Defines the string keys and fixed values that the Adobe Sign workflow step reads from its step
 * arguments and work item properties, and the names it binds for signer scripts. It also holds the
 * keys and values used to parse static signer JSON and to name output parameters.
 * AgreementCreationUtils compares argument values against DYNAMIC and STATIC to choose how signers
 * are built. It also looks up STATIC_SIGNERS entries by EMAIL, AUTHENTICATION_TYPE, PHONE_NUMBER
 * and COUNTRY_CODE.
 */
package com.adobe.fd.workflow.adobesign.internal.utils;

public class AgreementConstants {

        public static final String INPUTPATH = "inputpath";
        public static final String AGREEMENT_NAME = "name";
        public static final String AGREEMENT_LOCALE = "locale";

        // Custom service script
        public static final String SIGNERS_DETAILS = "signerDetails";
        /**
         * The signerDetails argument must equal this value or STATIC exactly, since the comparison
         * is case-sensitive; any other value leaves the agreement with no recipient sets.
         */
        public static final String DYNAMIC = "Dynamic";
        public static final String STATIC = "Static";
        public static final String DAYS_UNTIL_SIGNING_DEADLINE = "daysUntilSigningDeadline";
        public static final String MESSAGE = "message";
        public static final String REMINDER_FREQUENCY = "reminderFrequency";
        public static final String SIGNATURE_FLOW = "signatureFlow";
        public static final String SIGNERS_LIST_SCRIPT = "signersListScript";
        public static final String RECIPIENT_SET_INFOS = "recipientSetInfos";
        public static final String POST_SIGNING_URL = "postSigningUrl";
        public static final String REDIRECT_DELAY = "redirectDelay";
        public static final String SIGN_CONFIG = "signConfig";
        /**
         * These three names, plus "metaData" and "jcrSession", are the binding names a signer
         * script sees when it is called.
         */
        public static final String WORKITEM_SCRIPT_ENTRY = "workItem";
        public static final String WORKFLOW_SESSION_SCRIPT_PROPERTY = "workflowSession";
        public static final String WORKFLOW_DATA = "workflowData";



        // Custom static parameters
        public static final String STATIC_SIGNERS = "staticSigners";
        public static final String EMAIL = "email";
        public static final String AUTHENTICATION_TYPE = "authenticationType";
        /**
         * PHONE_VERIFICATION, SOCIAL_LOGIN and KBA are matched against a static signer's
         * authenticationType value, not used as JSON keys.
         */
        public static final String PHONE_VERIFICATION = "phoneVerification";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String SOCIAL_LOGIN = "socialLogin";
        public static final String KBA = "kba";


        // Output passed parameters
        public static final String STR_AGREEMENT_ID = "agreementId";
        public static final String OUTPUT_PARAM = "output";
        public static final String VARIABLE_FOR_STATUS = "variableForStatus";

        public static final String ECHOSIGN_WORKITEM_FILTER_KEY = "FORM_WORK_ITEM_TYPE";
        public static final String ECHOSIGN_WORKITEM_FILTER_VALUE = "ADOBESIGN_STEP";

        public static final String NEXT_PARTICIPANTS = "nextParticipants";
}
