/* Stand-in for the outside assembler service's interface: the two calls the steps make. */
package com.adobe.fd.assembler.service;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.assembler.client.AssemblerOptionSpec;
import com.adobe.fd.assembler.client.AssemblerResult;
import com.adobe.fd.assembler.client.PDFAConversionOptionSpec;
import com.adobe.fd.assembler.client.PDFAConversionResult;
import java.util.Map;

public interface AssemblerService {
    AssemblerResult invoke(Document ddx, Map<String, Object> inputs, AssemblerOptionSpec options) throws Exception;

    PDFAConversionResult toPDFA(Document inDoc, PDFAConversionOptionSpec options) throws Exception;
}
