/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.recipient;

import java.util.List;

/** One set of recipients; any member of a set may act for the set. */
public class RecipientSetInfo {
    private List<RecipientInfo> memberInfos;

    public List<RecipientInfo> getMemberInfos() {
        return memberInfos;
    }

    public void setMemberInfos(List<RecipientInfo> memberInfos) {
        this.memberInfos = memberInfos;
    }
}
