/*
 * Fixed set of source type names, each paired with its own text.
 */
package com.adobe.aem.dermis.model;

/**
 * Type names of schema sources (XML schema and similar) that map onto format types; the text form
 * is the lower-case name, "date-time" for DATE_TIME.
 */
public enum Type {
    SHORT("short"),
    INTEGER("integer"),
    INT("int"),
    UNSIGNEDSHORT("unsignedshort"),
    UNSIGNEDBYTE("unsignedbyte"),
    LONG("long"),
    UNSIGNEDINT("unsignedint"),
    BASE64BINARY("base64binary"),
    DATE_TIME("date-time");

    private final String text;

    Type(String text) {
        this.text = text;
    }

    /**
     * valueOf still takes the constant name: Type.valueOf("date-time") throws, while
     * Type.valueOf("DATE_TIME") works. No lookup by text is declared.
     */
    @Override
    public String toString() {
        return text;
    }
}
