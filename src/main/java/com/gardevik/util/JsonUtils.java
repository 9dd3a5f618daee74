/*
 * Static wrappers over fastjson for turning strings into JSONObject or typed objects and beans
 * back into strings. Typed parsing and serialization use ISO-8601 dates.
 */
package com.gardevik.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

public abstract class JsonUtils {

	/**
	 * Plain parse with no date feature; HttpConnector uses this one for response bodies.
	 */
	public static final JSONObject toJsonObject(String string) {
		return JSON.parseObject(string);
	}
	

	/** Parse a JSON string to {@link JSONObject}, ISO8601 date format is supported. */
	public static final JSONObject toJsonObjectWithAutomaticDateParse(String string) {
		return JSON.parseObject(string, Feature.AllowISO8601DateFormat);
	}

	public static final String toJsonString(Object bean) {
		return JSON.toJSONString(bean, SerializerFeature.UseISO8601DateFormat);
	}

	public static final <T> T toObject(String string, Class<T> clazz) {
		return JSON.parseObject(string, clazz, Feature.AllowISO8601DateFormat);
	}
	/**
	 * Converts an already parsed JSON tree into a bean without parsing a string again.
	 */
	public static final <T>T toJavaObject(JSON json, Class<T> clazz){
		return JSON.toJavaObject(json,clazz);
	}
	
}
