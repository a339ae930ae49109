/*
 * Part of the example host: the list of stand-in services (for the outside services the server
 * runs) and of the project's components that other components reference, registered at start.
 */
package docworkflow.host;

import com.adobe.aem.dermis.api.IFormDataModelManager;
import com.adobe.aem.dermis.api.bridge.IDermisBridge;
import com.adobe.fd.forms.api.FormsService;
import com.adobe.fd.workflow.datatype.FormDataModelTypeHandler;
import com.adobe.fd.workflow.fdm.service.impl.FDMOperationServiceImpl;
import com.adobe.fd.workflow.fdm.servlet.FDMOperationStepServlet;
import com.adobe.forms.foundation.schema.SchemaManager;
import docworkflow.host.standins.FormDataModelRuntimeStandIn;
import docworkflow.host.standins.FormsServiceStandIn;
import docworkflow.host.standins.SchemaManagerStandIn;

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
        FormDataModelRuntimeStandIn fdmRuntime = new FormDataModelRuntimeStandIn(host::resolver);
        host.register(IFormDataModelManager.class, fdmRuntime);
        host.register(IDermisBridge.class, fdmRuntime);
        host.start(FDMOperationServiceImpl.class);
        host.start(FDMOperationStepServlet.class);
        host.register(SchemaManager.class, new SchemaManagerStandIn());
        host.start(FormDataModelTypeHandler.class);
    }
}
