package com.adobe.fd.cpdf.api;

import com.adobe.aemfd.docmanager.Document;

import java.util.List;

/**
 * Converts a PDF document to PostScript or to images. The service is provided by the server;
 * each call returns new Documents and leaves the input as it was.
 */
public interface ConvertPdfService {

	/**
	 * Converts the PDF to a single PostScript document.
	 * @param inPdfDoc the PDF to convert
	 * @param toPSOptionsSpec the PostScript options
	 * @return the PostScript document
	 * @throws Exception when the input or an option cannot be converted
	 */
	Document toPS(Document inPdfDoc, ToPSOptionsSpec toPSOptionsSpec) throws Exception;

	/**
	 * Converts the PDF to images, one document per image file, in page order.
	 * @param inPdfDoc the PDF to convert
	 * @param toImageOptionsSpec the image options
	 * @return the image documents
	 * @throws Exception when the input or an option cannot be converted
	 */
	List<Document> toImage(Document inPdfDoc, ToImageOptionsSpec toImageOptionsSpec) throws Exception;
}
