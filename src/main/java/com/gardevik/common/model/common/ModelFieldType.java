/*
 * Enumerates the kinds of value a model field can hold, each carrying the display name that
 * toString returns.
 */
package com.gardevik.common.model.common;

public enum ModelFieldType {
	MFT_INTEGER("Integer"),
	MFT_STRING("String"),
	MFT_DATE("Date"),
	MFT_BOOLEAN("Boolean"),
	MFT_FLOAT("Float"),
	MFT_COLLECTION("Collection"),
	MFT_OBJECT("Object");

    private String typeName;
    ModelFieldType(String type_name){
        typeName = type_name;
    }

    @Override
    public String toString(){
        return typeName;
    }

}
