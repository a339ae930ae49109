package com.adobe.aem.dermis.api.processor;

/**
 * A processor the runtime calls around an operation; see IPreProcessor and IPostProcessor.
 */
public interface IProcessor {
}
