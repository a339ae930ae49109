/*
 * An asset that exposes the data models it contains.
 */
package com.adobe.aem.dermis.model;

import java.util.List;

public interface ISchema extends IAsset {

	List<? extends IDataModel> getDataModels();

}
