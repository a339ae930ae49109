/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.service;

import com.adobe.aem.adobesign.recipient.RecipientSetInfo;
import java.util.List;

/**
 * Holds the settings of one agreement to create: its name, locale, deadline, message, reminder
 * frequency, signature flow, post-signing redirect and recipient sets. Every field stays null
 * until its setter is called.
 */
public class AgreementCreationOptions {
    public enum ReminderFrequency { DAILY_UNTIL_SIGNED, WEEKLY_UNTIL_SIGNED }

    public enum SignatureFlow { SEQUENTIAL, PARALLEL }

    private String name;
    private String locale;
    private Integer daysUntilSigningDeadline;
    private String message;
    private ReminderFrequency reminderFrequency;
    private SignatureFlow signatureFlow;
    private String postSigningUrl;
    private Integer redirectDelay;
    private List<RecipientSetInfo> recipientSetInfos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDaysUntilSigningDeadline(Integer daysUntilSigningDeadline) {
        this.daysUntilSigningDeadline = daysUntilSigningDeadline;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReminderFrequency(ReminderFrequency reminderFrequency) {
        this.reminderFrequency = reminderFrequency;
    }

    public SignatureFlow getSignatureFlow() {
        return signatureFlow;
    }

    public void setSignatureFlow(SignatureFlow signatureFlow) {
        this.signatureFlow = signatureFlow;
    }

    public void setPostSigningUrl(String postSigningUrl) {
        this.postSigningUrl = postSigningUrl;
    }

    public void setRedirectDelay(Integer redirectDelay) {
        this.redirectDelay = redirectDelay;
    }

    public List<RecipientSetInfo> getRecipientSetInfos() {
        return recipientSetInfos;
    }

    public void setRecipientSetInfos(List<RecipientSetInfo> recipientSetInfos) {
        this.recipientSetInfos = recipientSetInfos;
    }
}
