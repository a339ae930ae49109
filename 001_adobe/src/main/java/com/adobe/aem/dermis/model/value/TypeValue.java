/*
 * Holds one value with its PropertyType and format, and converts it on demand. The of factories
 * first check that the value fits the Java class that DataModelUtils maps the type and format to.
 * The get methods then pass the stored raw value through the ConverterService singleton.
 * isReference detects string values held as https links.
 */
package com.adobe.aem.dermis.model.value;

import com.adobe.aem.dermis.api.converter.ConverterService;
import com.adobe.aem.dermis.exception.DermisException;
import com.adobe.aem.dermis.exception.DermisExceptionCodes;
import com.adobe.aem.dermis.model.PropertyFormatType;
import com.adobe.aem.dermis.model.PropertyType;
import com.adobe.aem.dermis.util.DataModelUtils;

public class TypeValue extends AbstractValue implements ITypeValue {

    private Object value;
    private PropertyType type;
    private PropertyFormatType formatType;
	
	private TypeValue(PropertyType type, Object value){
		this.type = type;
		this.value = value;
	}
	
	private TypeValue(PropertyType type, PropertyFormatType formatType, Object value){
		this(type, value);
		this.formatType = formatType;
	}

    @Override
    public Object get() {
        Object val = null;
        if(type != null){
            // When a type is set, the value is converted to the Java class mapped for the type and
            // format. When only a format is set, the raw value is returned unchanged.
            val = this.get(DataModelUtils.getJavaClassForTypeAndFormat(this.type, this.formatType));
        } else {
        	val = this.value;
        }
        return val;
    }
    
    @Override
    public PropertyType getPropertyType(){
    	return this.type;
    }
    
    @Override
    public PropertyFormatType getFormat(){
    	return this.formatType;
    }
    
    @Override
    public <T> T get(Class<T> type) {
        ConverterService converterService = ConverterService.getInstance();
        return converterService.convert(value, type);
    }
    
    @Override
    public <T> T get(Class<T> type, T defaultValue) {
		T value = this.get(type);
		if(value == null) {
			value = defaultValue;
		}
		return value;
    }
    
    public Object getResult(){
    	return this.value;
    }
    
    public static TypeValue of(PropertyType type, PropertyFormatType formatType, Object value) throws DermisException{
    	// Either a type or a format is enough, and only both being null is rejected. A null value
    	// skips the class check entirely.
    	boolean missingType = type == null && formatType == null;
    	if(missingType){
    		throw new DermisException(DermisExceptionCodes.MISSING_PROPERTY_TYPE, -1);
    	} else if(value != null){
    		Class classType = DataModelUtils.getJavaClassForTypeAndFormat(type, formatType);
    		if(!(value instanceof String && ((String) value).startsWith("https://"))
					&& !classType.isAssignableFrom(value.getClass())) {
    			throw new DermisException(DermisExceptionCodes.PROPERTY_TYPE_MISS_MATCH, new String[]{classType.toString(), value.getClass().toString()});
    		}
    	}
    	
    	return new TypeValue(type, formatType, value);
    }
    
    public static TypeValue of(PropertyType type, PropertyFormatType formatType, Object value, boolean strictTypeChecking) throws DermisException{
    	boolean missingType = type == null && formatType == null;
    	if(missingType){
    		// Unlike the three-argument of, this missing-type error carries no exception code.
    		throw new DermisException();
    	} else if(value != null){
    		Class classType = DataModelUtils.getJavaClassForTypeAndFormat(type, formatType);
    		if(strictTypeChecking){
    			if(!classType.isAssignableFrom(value.getClass())){
    				throw new DermisException(DermisExceptionCodes.PROPERTY_TYPE_MISS_MATCH, new String[]{classType.toString(), value.getClass().toString()});
    			}
    		} else{
    			if(!(value instanceof String && ((String) value).startsWith("https://"))
    					&& !classType.isAssignableFrom(value.getClass())) {
        			throw new DermisException(DermisExceptionCodes.PROPERTY_TYPE_MISS_MATCH, new String[]{classType.toString(), value.getClass().toString()});
        		}
    		}
    	}
    	
    	return new TypeValue(type, formatType, value);
    }
    
    @Override
    public String toString(){
    	// Returns null, not the text "null", when no value is stored.
    	return (value != null) ? value.toString() : null;
    }
    
    public static boolean isReference(PropertyType type, PropertyFormatType formatType, Object value) {
    	boolean isSasUrl = false;
    	if(type!=null && type == PropertyType.STRING && formatType!=null 
    			&& formatType == PropertyFormatType.BINARY 
    			&& value != null && value instanceof String && ((String) value).startsWith("https://")) {
    		isSasUrl = true;
    	} 
    	return isSasUrl;
    }
    
    public static boolean isReference(TypeValue typeValue) {
    	return isReference(typeValue.type, typeValue.formatType, typeValue.value);
    }
}
