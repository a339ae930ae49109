/*
 * Part of the example host: the list of stand-in services (for the outside services the server
 * runs) and of the project's components that other components reference, registered at start.
 */
package docworkflow.host;

import com.adobe.aemds.guide.addon.dor.DoRService;
import com.adobe.fd.forms.api.FormsService;
import com.adobe.fd.workflow.api.fdinternal.FormResolverHelper;
import com.adobe.fd.workflow.dorGeneration.servlet.FormSelectServlet;
import com.adobe.fd.workflow.email.internal.util.BuildAndSendMailUtil;
import com.adobe.fd.workflow.email.servlet.FetchExternalizerURLServlet;
import com.day.cq.commons.Externalizer;
import com.day.cq.mailer.MessageGatewayService;
import docworkflow.host.standins.DoRServiceStandIn;
import docworkflow.host.standins.ExternalizerStandIn;
import docworkflow.host.standins.FormsServiceStandIn;
import docworkflow.host.standins.MessageGatewayServiceStandIn;
import org.apache.sling.api.adapter.AdapterFactory;
import org.apache.sling.api.resource.ResourceResolver;

final class StandIns {
    /** Sub-packages of the project's workflow package that hold steps. */
    static final String[] STEP_PACKAGES = {
        "forms.impl", "pdfg", "cpdf.impl", "assembler", "output.impl", "sendtoprinter", "email",
        "dorGeneration", "adobesign.impl", "fdm.step", "docassurance"
    };

    private StandIns() {
    }

    static void register(Host host) throws Exception {
        host.register(FormsService.class, new FormsServiceStandIn());
        host.register(MessageGatewayService.class, new MessageGatewayServiceStandIn());
        host.register(AdapterFactory.class, new ExternalizerStandIn(), AdapterFactory.ADAPTABLE_CLASSES,
                new String[] {ResourceResolver.class.getName()}, AdapterFactory.ADAPTER_CLASSES,
                new String[] {Externalizer.class.getName()});
        host.start(BuildAndSendMailUtil.class);
        host.start(FetchExternalizerURLServlet.class);
        host.register(DoRService.class, new DoRServiceStandIn());
        host.start(FormResolverHelper.class);
        host.start(FormSelectServlet.class);
    }
}
