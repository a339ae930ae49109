/* Stand-in for the e-signature service API type of this name: only the members the project and the host call. */
package com.adobe.aem.adobesign.recipient;

import java.util.List;

public class ParticipantSetInfo {
    private final List<ParticipantInfo> members;

    public ParticipantSetInfo(List<ParticipantInfo> members) {
        this.members = members;
    }

    public List<ParticipantInfo> getMembers() {
        return members;
    }
}
