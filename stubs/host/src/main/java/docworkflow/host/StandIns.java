/*
 * Part of the example host: the list of stand-in services (for the outside services the server
 * runs) and of the project's components that other components reference, registered at start.
 */
package docworkflow.host;

import com.adobe.aem.adobesign.service.AdobeSignService;
import com.adobe.aem.dermis.api.IFormDataModelManager;
import com.adobe.aem.dermis.api.bridge.IDermisBridge;
import com.adobe.aemds.guide.addon.dor.DoRService;
import com.adobe.fd.assembler.service.AssemblerService;
import com.adobe.fd.cpdf.api.ConvertPdfService;
import com.adobe.fd.docassurance.client.api.DocAssuranceService;
import com.adobe.fd.forms.api.FormsService;
import com.adobe.fd.output.api.OutputService;
import com.adobe.fd.stp.api.SendToPrinterService;
import com.adobe.fd.workflow.adobesign.ItemStatus.AdobeSignStatusHandlerImpl;
import com.adobe.fd.workflow.adobesign.api.RecipientInfoSpecifier;
import com.adobe.fd.workflow.adobesign.impl.RecipientSpecifierServlet;
import com.adobe.fd.workflow.api.fdinternal.FormResolverHelper;
import com.adobe.fd.workflow.datatype.DocumentDataTypeHandler;
import com.adobe.fd.workflow.datatype.FormDataModelTypeHandler;
import com.adobe.fd.workflow.datatype.JSONDataTypeHandler;
import com.adobe.fd.workflow.datatype.XMLDataTypeHandler;
import com.adobe.fd.workflow.dorGeneration.servlet.FormSelectServlet;
import com.adobe.fd.workflow.email.internal.util.BuildAndSendMailUtil;
import com.adobe.fd.workflow.email.servlet.FetchExternalizerURLServlet;
import com.adobe.fd.workflow.fdm.service.impl.FDMOperationServiceImpl;
import com.adobe.fd.workflow.fdm.servlet.FDMOperationStepServlet;
import com.adobe.forms.foundation.schema.SchemaManager;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.datatype.CustomDataTypeHandler;
import com.adobe.granite.xss.XSSFilter;
import com.adobe.pdfg.service.api.DistillerService;
import com.adobe.pdfg.service.api.GeneratePDFService;
import com.day.cq.commons.Externalizer;
import com.day.cq.mailer.MessageGatewayService;
import docworkflow.host.standins.AssemblerServiceStandIn;
import docworkflow.host.standins.ConvertPdfServiceStandIn;
import docworkflow.host.standins.CoreJsonDataTypeHandlerStandIn;
import docworkflow.host.standins.CoreXmlDataTypeHandlerStandIn;
import docworkflow.host.standins.DistillerServiceStandIn;
import docworkflow.host.standins.DoRServiceStandIn;
import docworkflow.host.standins.DocAssuranceServiceStandIn;
import docworkflow.host.standins.ESignServiceStandIn;
import docworkflow.host.standins.ExternalizerStandIn;
import docworkflow.host.standins.FormDataModelRuntimeStandIn;
import docworkflow.host.standins.FormsServiceStandIn;
import docworkflow.host.standins.GeneratePDFServiceStandIn;
import docworkflow.host.standins.MessageGatewayServiceStandIn;
import docworkflow.host.standins.OutputServiceStandIn;
import docworkflow.host.standins.RecipientInfoSpecifierStandIn;
import docworkflow.host.standins.RhinoSlingScript;
import docworkflow.host.standins.SchemaManagerStandIn;
import docworkflow.host.standins.SendToPrinterServiceStandIn;
import docworkflow.host.standins.XSSFilterStandIn;
import org.apache.sling.api.adapter.AdapterFactory;
import org.apache.sling.api.resource.Resource;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.scripting.SlingScript;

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
        host.register(AdobeSignService.class, new ESignServiceStandIn());
        host.register(RecipientInfoSpecifier.class, new RecipientInfoSpecifierStandIn(), "process.label", RecipientInfoSpecifierStandIn.LABEL);
        host.register(XSSFilter.class, new XSSFilterStandIn());
        host.registerAdapter(Resource.class, SlingScript.class, RhinoSlingScript::adapt);
        // Every resolver adapts to the host's one workflow session, while on the server each
        // resolver adapts to a session of its own.
        host.registerAdapter(ResourceResolver.class, WorkflowSession.class, resolver -> host.workflowSession());
        host.start(AdobeSignStatusHandlerImpl.class);
        host.start(RecipientSpecifierServlet.class);
        host.register(GeneratePDFService.class, new GeneratePDFServiceStandIn());
        host.register(DistillerService.class, new DistillerServiceStandIn());
        host.register(CustomDataTypeHandler.class, new CoreJsonDataTypeHandlerStandIn(),
                "component.name", CoreJsonDataTypeHandlerStandIn.COMPONENT_NAME);
        host.register(CustomDataTypeHandler.class, new CoreXmlDataTypeHandlerStandIn(),
                "component.name", CoreXmlDataTypeHandlerStandIn.COMPONENT_NAME);
        host.start(DocumentDataTypeHandler.class);
        host.start(JSONDataTypeHandler.class);
        host.start(XMLDataTypeHandler.class);
        host.register(ConvertPdfService.class, new ConvertPdfServiceStandIn());
        host.register(OutputService.class, new OutputServiceStandIn());
        host.register(SendToPrinterService.class, new SendToPrinterServiceStandIn());
        host.register(MessageGatewayService.class, new MessageGatewayServiceStandIn());
        host.register(AdapterFactory.class, new ExternalizerStandIn(), AdapterFactory.ADAPTABLE_CLASSES,
                new String[] {ResourceResolver.class.getName()}, AdapterFactory.ADAPTER_CLASSES,
                new String[] {Externalizer.class.getName()});
        host.start(BuildAndSendMailUtil.class);
        host.start(FetchExternalizerURLServlet.class);
        host.register(DoRService.class, new DoRServiceStandIn());
        host.start(FormResolverHelper.class);
        host.start(FormSelectServlet.class);
        FormDataModelRuntimeStandIn fdmRuntime = new FormDataModelRuntimeStandIn(host::resolver);
        host.register(IFormDataModelManager.class, fdmRuntime);
        host.register(IDermisBridge.class, fdmRuntime);
        host.start(FDMOperationServiceImpl.class);
        host.start(FDMOperationStepServlet.class);
        host.register(SchemaManager.class, new SchemaManagerStandIn());
        host.start(FormDataModelTypeHandler.class);
        host.register(AssemblerService.class, new AssemblerServiceStandIn());
        host.register(DocAssuranceService.class, new DocAssuranceServiceStandIn());
    }
}
