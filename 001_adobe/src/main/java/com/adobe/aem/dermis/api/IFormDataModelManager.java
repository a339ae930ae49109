package com.adobe.aem.dermis.api;

import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.slingmodel.FormDataModel;

/**
 * Gives the form data models stored in the repository.
 */
public interface IFormDataModelManager {

    /**
     * The model at the given repository path; fails when there is none.
     */
    FormDataModel getFormDataModel(String path) throws DermisException;
}
