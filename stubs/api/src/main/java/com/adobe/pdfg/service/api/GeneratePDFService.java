/* Stand-in for the outside PDF generation service's interface: the five calls the steps make. */
package com.adobe.pdfg.service.api;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.pdfg.result.CreatePDFResult;
import com.adobe.pdfg.result.ExportPDFResult;
import com.adobe.pdfg.result.HtmlToPdfResult;
import com.adobe.pdfg.result.OptimizePDFResult;

public interface GeneratePDFService {
    CreatePDFResult createPDF2(Document inputDoc, String fileExtension, String fileTypeSettings, String pdfSettings,
            String securitySettings, Document settingsDoc, Document xmpDoc) throws Exception;

    ExportPDFResult exportPDF2(Document inputDoc, String fileExtension, String formatType, Document settingsDoc)
            throws Exception;

    HtmlToPdfResult htmlToPdf2(String inputUrl, String fileTypeSettings, String securitySettings,
            Document settingsDoc, Document xmpDoc) throws Exception;

    HtmlToPdfResult htmlFileToPdf(Document inputDoc, String fileTypeSettings, String securitySettings,
            Document settingsDoc, Document xmpDoc) throws Exception;

    OptimizePDFResult optimizePDF(Document inputDoc, String fileTypeSettings, Document settingsDoc) throws Exception;
}
