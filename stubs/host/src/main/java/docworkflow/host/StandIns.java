/*
 * Part of the example host: the list of stand-in services (for the outside services the server
 * runs) and of the project's components that other components reference, registered at start.
 */
package docworkflow.host;

import com.adobe.fd.docassurance.client.api.DocAssuranceService;
import com.adobe.fd.forms.api.FormsService;
import docworkflow.host.standins.DocAssuranceServiceStandIn;
import docworkflow.host.standins.FormsServiceStandIn;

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
        host.register(DocAssuranceService.class, new DocAssuranceServiceStandIn());
    }
}
