/*
 * Runtime-retained annotation for a type, giving its table name, XML node name, JSON name, XML
 * storage mode and hasMany names, each empty by default.
 */
package com.gardevik.common.model.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Model {
	/**
	 * 获取tableName
	 * @return
	 */
	String tableName() default "";

    String xmlNodeName() default "";

    String jsonName() default "";

    static int STORED_IN_ATTRIBUTES = 1;
	static int STORED_IN_ELEMENTS = 0;

    /**
     * Defaults to STORED_IN_ELEMENTS (0); STORED_IN_ATTRIBUTES is 1.
     */
    int xmlDataStored() default STORED_IN_ELEMENTS;

    String[] hasMany() default {};
}
