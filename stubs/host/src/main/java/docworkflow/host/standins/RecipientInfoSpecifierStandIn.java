/*
 * Stand-in for a recipient specifier that a server's users register (the project only defines
 * the interface): one recipient set per email in the step's recipientEmails argument (repeat the
 * argument for more signers), in that order.
 */
package docworkflow.host.standins;

import com.adobe.aem.adobesign.recipient.RecipientInfo;
import com.adobe.aem.adobesign.recipient.RecipientSetInfo;
import com.adobe.fd.workflow.adobesign.api.RecipientInfoSpecifier;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.metadata.MetaDataMap;
import java.util.ArrayList;
import java.util.List;

public class RecipientInfoSpecifierStandIn implements RecipientInfoSpecifier {
    public static final String LABEL = "Signers from the step's recipientEmails";

    @Override
    public List<RecipientSetInfo> getAdobeSignRecipients(WorkItem item, WorkflowSession session, MetaDataMap metaData)
            throws WorkflowException {
        String[] emails = metaData.get("recipientEmails", String[].class);
        if (emails == null || emails.length == 0) {
            throw new WorkflowException("No recipientEmails given to the step");
        }
        List<RecipientSetInfo> sets = new ArrayList<>();
        for (String email : emails) {
            RecipientInfo member = new RecipientInfo();
            member.setEmail(email.trim());
            List<RecipientInfo> members = new ArrayList<>();
            members.add(member);
            RecipientSetInfo set = new RecipientSetInfo();
            set.setMemberInfos(members);
            sets.add(set);
        }
        return sets;
    }
}
