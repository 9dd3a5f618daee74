/*
 * Runtime-retained annotation for a field, giving its JSON and XML names, its ModelFieldType
 * (string by default), its database column and an int constraint code.
 */
package com.gardevik.common.model.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModelField {
	/**
	 * 获取字段名
	 * @return
	 */
	String json() default "";
	
	/**
	 * 获取字段名
	 * @return
	 */
	String xml() default "";
	
	/**
	 * 获取类型
	 * @return
	 */
	ModelFieldType type() default ModelFieldType.MFT_STRING;
	
	/**
	 * 获取数据库列名
	 * @return
	 */
	String column() default "";

	/**
	 * Codes for constraints(), whose default 0 equals DC_NO.
	 */
	static int DC_NO = 0;
	static int     DC_PRIMARY_KEY = 1;
	static int     DC_AUTO_PRIMARY_KEY = 2;
	static int     DC_FOREIGN_KEY = 3;

	/**
	 * sql side constraints
	 * @return
	 */
	int constraints() default 0;
	String belongsTo() default "";
	String subClass() default "";
}
