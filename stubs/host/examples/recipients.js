// Signers of an agreement, for the e-signature step's Dynamic signers: one recipient set per
// email in the workflow variable "signers" (comma separated), in that order.
function getAdobeSignRecipients() {
    var sets = new java.util.ArrayList();
    var emails = String(workflowData.getMetaDataMap().get("signers") || "").split(",");
    for (var i = 0; i < emails.length; i++) {
        if (emails[i].trim() === "") {
            continue;
        }
        var member = new Packages.com.adobe.aem.adobesign.recipient.RecipientInfo();
        member.setEmail(emails[i].trim());
        var members = new java.util.ArrayList();
        members.add(member);
        var set = new Packages.com.adobe.aem.adobesign.recipient.RecipientSetInfo();
        set.setMemberInfos(members);
        sets.add(set);
    }
    return sets;
}
