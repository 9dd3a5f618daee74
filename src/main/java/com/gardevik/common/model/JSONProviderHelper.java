/*
 * Maps between fastjson objects and AbstractModel instances by reflection, driven by the cached
 * ModelSchema of the model class. Decoding walks the class's field schemas, reads each key that is
 * present with a typed fastjson getter and hands the value to the field's setter, recursing
 * through createSubObject for nested objects and collection elements. Encoding walks the same
 * schemas, calls each getter and builds a JSONObject, recursing for nested objects and
 * collections. Sub-model classes are found by name in the ModelSchema cache, so each one must
 * already have been registered through ModelSchema.instance.
 */
package com.gardevik.common.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.model.ModelSchema.FieldSchema;
import com.gardevik.util.DateUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class JSONProviderHelper {
	/**
	 * Method name looked up on a collection field's declared type to append decoded elements.
	 */
	private static final String ADD_METHOD_NAME = "add";

	/**
	 * <p><b>assignValueToObj</b></p>
	 * <p>通过json对象获取各个相关值，并进行实体对象set过程</p>
	 * @param json
	 * @param obj
	 * @param datePattern
	 * @param clazz
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ParseException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	public static void assignValueToObj(JSONObject json, AbstractModel obj, String datePattern, Class<? extends AbstractModel> clazz) throws IllegalAccessException, InvocationTargetException, ParseException, ClassNotFoundException, InstantiationException, SecurityException, NoSuchMethodException {
		// Simple fields come first, then collection fields. Keys missing from json are skipped, so
		// the object keeps whatever those fields already held; a key present with a null value
		// still reaches the setter.
		ArrayList<FieldSchema> fieldSchemas = ModelSchema.instance(clazz).getFieldSchemas();
		for (FieldSchema fieldSchema : fieldSchemas) {
			if (json.containsKey(fieldSchema.getJSON())) {
				assignFieldValue(json, obj, datePattern, clazz, fieldSchema);
			}
		}
	}

	/**
	 * <p><b>toJSONObject</b></p>
	 * <p>将一个对象转换为JSON对象</p>
	 * @param obj
	 * @param clazz
	 * @return
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	public static JSONObject toJSONObject(AbstractModel obj, Class<? extends AbstractModel> clazz) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		ArrayList<FieldSchema> fieldSchemas = ModelSchema.instance(clazz).getFieldSchemas();
		JSONObject json = new JSONObject();
		for (int i=0 ;i<fieldSchemas.size(); i++) {
			FieldSchema fieldSchema = fieldSchemas.get(i);
			// Simple values are put exactly as the getter returns them, so a Date stays a Date
			// inside the result; types not listed fall to the default branch and are left out.
			switch (fieldSchema.getType()) {
			case MFT_INTEGER:
			case MFT_STRING:
			case MFT_DATE:
			case MFT_BOOLEAN:
			case MFT_FLOAT:
					json.put(fieldSchema.getJSON(), fieldSchema.getGetter().invoke(obj));
				break;
			case MFT_COLLECTION:
				JSONArray subArray = createSubJSONArray(obj, fieldSchema);
				json.put(fieldSchema.getJSON(), subArray);
				break;
			case MFT_OBJECT:
				AbstractModel subObj = (AbstractModel) fieldSchema.getGetter().invoke(obj);
				// The subClass name must match the fully qualified name the sub-model's schema was
				// cached under.
				Class<? extends AbstractModel> subClass = ModelSchema.getModelSchemaByName(fieldSchema.getSubClass()).getModelClass();
				// A null subObj is put as null, as a null simple value is.
				JSONObject subJsonObj = subObj == null ? null : toJSONObject(subObj, subClass);
				json.put(fieldSchema.getJSON(), subJsonObj);
				break;
			default:
				break;
			}
		}
		return json;
	}

	private static JSONArray createSubJSONArray(AbstractModel obj, FieldSchema fieldSchema) throws IllegalAccessException,InvocationTargetException, NoSuchMethodException {
		Class<? extends AbstractModel> subClass;
		Collection<AbstractModel> collection;
		// Each element is encoded with this sub-model schema rather than its own runtime class, so
		// fields a subclass adds are not written.
		subClass = ModelSchema.getModelSchemaByName(fieldSchema.getSubClass()).getModelClass();
		collection = (Collection<AbstractModel>) fieldSchema.getGetter().invoke(obj);
		JSONArray subArray = new JSONArray();
		for (AbstractModel subObj : collection) {
			JSONObject subJsonObj = toJSONObject(subObj, subClass);
			subArray.add(subJsonObj);
		}
		return subArray;
	}

	private static void assignFieldValue(JSONObject json, AbstractModel obj, String datePattern, Class<? extends AbstractModel> clazz, FieldSchema fieldSchema) throws IllegalAccessException, InvocationTargetException, ParseException, ClassNotFoundException, InstantiationException, SecurityException, NoSuchMethodException {
		String jsonName = fieldSchema.getJSON();
		// setValue swallows setter failures, so a value the setter rejects leaves that field
		// unchanged and decoding moves on to the next field.
		switch (fieldSchema.getType()) {
		case MFT_INTEGER:
			fieldSchema.setValue(obj, json.getInteger(jsonName));
			break;
		case MFT_STRING:
			fieldSchema.setValue(obj, json.getString(jsonName));
			break;
		case MFT_DATE:
			fieldSchema.setValue(obj, parseDate(json, jsonName, datePattern));
			break;
		case MFT_BOOLEAN:
			fieldSchema.setValue(obj, json.getBoolean(jsonName));
			break;
		case MFT_FLOAT:
			fieldSchema.setValue(obj, json.getFloat(jsonName));
			break;
		case MFT_COLLECTION:
			// Elements are appended to the collection the getter already holds; a null array adds
			// none. The getter must return an initialised collection, and decoding twice into the
			// same object duplicates entries.
			addSubObjectToCollection(json.getJSONArray(jsonName), obj, datePattern, fieldSchema);
			break;
		case MFT_OBJECT:
			Class<? extends AbstractModel> subClass = ModelSchema.getModelSchemaByName(fieldSchema.getSubClass()).getModelClass();
			JSONObject subJson = json.getJSONObject(jsonName);
			fieldSchema.setValue(obj, subJson == null ? null : createSubObject(subJson, datePattern, subClass));
			break;
		}
	}

	private static void addSubObjectToCollection(JSONArray subArray,AbstractModel obj, String datePattern, FieldSchema fieldSchema) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, ParseException, NoSuchMethodException {
		Method addMethod;
		Object collection;
		AbstractModel subObj;
		ModelSchema modelSchema;
		// Looking up add(Object) on the declared field type matches add on List, Set and other
		// Collection types after erasure; the target collection itself comes from the getter.
		addMethod = fieldSchema.getField().getType().getMethod(ADD_METHOD_NAME, Object.class);
		collection = fieldSchema.getGetter().invoke(obj);
		modelSchema = ModelSchema.getModelSchemaByName(fieldSchema.getSubClass());
		for (int i=0;subArray!=null && i<subArray.size(); i++) {
			subObj = createSubObject(subArray.getJSONObject(i), datePattern, modelSchema.getModelClass());
			addMethod.invoke(collection, subObj);
		}
	}

	private static AbstractModel createSubObject(JSONObject subJson, String datePattern, Class<? extends AbstractModel> clazz) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, ParseException, SecurityException, NoSuchMethodException {
		AbstractModel subObj;
		// newInstance needs an accessible no-argument constructor; the new object is then filled
		// by the same schema walk, so nesting follows the JSON to any depth.
		subObj = clazz.newInstance();
		assignValueToObj(subJson, subObj, datePattern, clazz);
		return subObj;
	}

	private static Object parseDate(JSONObject json, String jsonField, String datePattern) throws ParseException {
		Date date = null;
		Object obj = json.get(jsonField);
		// The value's runtime type picks the conversion: a number goes through fastjson's getDate,
		// a string is parsed with datePattern, a Date is kept, and any other type or a missing key
		// yields null.
		if (obj instanceof Number) {
			date = json.getDate(jsonField);
		} else if (obj instanceof String) {
			date = DateUtils.parseDateWithCustomizePattern((String) obj, datePattern);
		} else if (obj instanceof Date) {
			date = (Date) obj;
		}
		return date;
	}

}
