/*
 * Builds and caches reflection metadata for AbstractModel subclasses from their @Model and
 * @ModelField annotations: table, JSON and XML names, field schemas split into simple and
 * collection lists, matched getter and setter methods, and child model names. instance builds a
 * schema per fully qualified class name and stores it in a static map that getModelSchemaByName
 * only reads, so a class must pass through instance before it can be found by name. Each
 * FieldSchema holds one field's names, type, constraint and bound accessors, and reads or writes
 * its value on model objects by reflection.
 */
package com.gardevik.common.model;

import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;
import com.gardevik.common.model.common.ModelFieldTypeHelper;
import com.gardevik.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p><b><code>ModelSchema</code></b></p>
 * <p>Model 元数据信息</p>
 *
 */
public class ModelSchema {
	/**
	 * 字段约束定义，表示该字段为外部键
	 */
	public static final int FIELD_DC_FOREIGN_KEY = 3;
	/**
	 * 字段约束定义，表示该字段为自增主键
	 */
	public static final int FIELD_DC_AUTO_PRIMARY_KEY = 2;
	/**
	 * 字段约束定义，表示该字段为主键
	 */
	public static final int FIELD_DC_PRIMARY_KEY = 1;
	/**
	 * 字段约束定义，表示该字段无约束
	 */
	public static final int FIELD_DC_NO = 0;

	/**
	 * Keyed by fully qualified class name; only synchronized static methods read or write it.
	 */
	private static Map<String, ModelSchema> schemaService = new HashMap<String, ModelSchema>();
	private static final String GETTER_PREFIX_1 = "get";
	private static final String GETTER_PREFIX_2 = "is";
	private static final String SETTER_PREFIX = "set";

	private Class<? extends AbstractModel> modelClazz;
	private ArrayList<FieldSchema> fields = new ArrayList<FieldSchema>();
	/**
	 * Only MFT_COLLECTION fields land here; every other annotated field goes to fields.
	 */
	private ArrayList<FieldSchema> collectionFields = new ArrayList<FieldSchema>();
	private ArrayList<String> childClass = new ArrayList<String>();
	private String tableName = "";
	private String jsonName = "";
	private String xmlNodeName = "";
	private int xmlDataStored = 0;
	private FieldSchema pkField = null;

	/**
	 * Order matters: accessors are matched against the field lists, so buildFieldInfo must precede
	 * bundleRWMethods, and checkComplete needs both the hasMany names and the collection fields.
	 * An exception from checkComplete leaves the constructor, so instance never caches an
	 * incomplete schema.
	 */
	private ModelSchema(Class<? extends AbstractModel> modelClazz) {
		this.modelClazz = modelClazz;
		buildClassInfo(modelClazz);
		buildFieldInfo(modelClazz);
		bundleRWMethods(modelClazz);
		this.checkComplete();
	}

	private void buildClassInfo(Class<? extends AbstractModel> modelClazz) {
		// Without @Model every name falls back to a value derived from the class name and XML data
		// is stored as elements; with @Model, each empty name attribute falls back on its own.
		Model modelDesc = modelClazz.getAnnotation(Model.class);
		//如果注解中未指定表名,则使用类名,并将驼峰结构转成下划线结构
		this.tableName = (modelDesc!=null && !Utils.isEmpty(modelDesc.tableName())) ? modelDesc.tableName() : Utils.camel2underline(Utils.lastCName(modelClazz.getName())) ;
		this.jsonName = (modelDesc!=null && !Utils.isEmpty(modelDesc.jsonName())) ? modelDesc.jsonName() : Utils.lastCName(modelClazz.getName());
		this.xmlNodeName = (modelDesc!=null && !Utils.isEmpty(modelDesc.xmlNodeName())) ? modelDesc.xmlNodeName() : Utils.lastCName(modelClazz.getName());
		this.xmlDataStored = (modelDesc==null) ? Model.STORED_IN_ELEMENTS : modelDesc.xmlDataStored();

		if (modelDesc!=null) {
			for (String child : modelDesc.hasMany()) {
				this.childClass.add(child);
			}
		}
	}

	/**
	 * 使用Java反射机制分析Model类的元数据,获取字段名Field信息
	 * @param modelClazz
	 */
	private void buildFieldInfo(Class<? extends AbstractModel> modelClazz) {
		this.fields.clear();
		//获取类中声明的所有字段(包含私有字段)
		Field fields[] = modelClazz.getDeclaredFields();
		// Fields without @ModelField are ignored, and getDeclaredFields returns no inherited
		// fields, so annotated superclass fields get no schema.
		for (Field field : fields) {
			ModelField annotation = field.getAnnotation(ModelField.class);
			if (annotation!=null) {
				if (annotation.type()==ModelFieldType.MFT_COLLECTION) {
					this.collectionFields.add(new FieldSchema(field, annotation));
				} else {
					this.fields.add(new FieldSchema(field, annotation));
				}
			}
		}
	}

	/**
	 * 根据get...set...的访问器方法和字段对应关系等获取class的相关set和get方法
	 * @param modelClazz
	 */
	private void bundleRWMethods(Class<? extends AbstractModel> modelClazz) {
		/* 获取以上所有的公开成员方法 包含父类方法 */
		Method[] methods = modelClazz.getMethods();
		// set is tested before get and is. The remainder is matched to a field ignoring case, so
		// getUserName and setUsername both bind to userName. A later match overwrites an earlier
		// one, so when both getX and isX exist the winner depends on the unspecified order of
		// getMethods.
		for (Method method : methods) {
			String methodName = method.getName();
			String methodPrefix = "";
			if (methodName.startsWith(SETTER_PREFIX)) {
				methodPrefix = SETTER_PREFIX;
			} else if (methodName.startsWith(GETTER_PREFIX_1)) {
				methodPrefix = GETTER_PREFIX_1;
			} else if (methodName.startsWith(GETTER_PREFIX_2)) {
				methodPrefix = GETTER_PREFIX_2;
			}
			if (methodPrefix.length()>0) {
				final String fieldName = methodName.substring(methodPrefix.length());
				FieldSchema field = getFieldSchema(fieldName);
				if (field!=null) {
					// Only the name is checked, not parameter count or types.
					if (SETTER_PREFIX.equals(methodPrefix)) {
						field.setSetter(method);
					} else {
						field.setGetter(method);
					}
				}
			}
		}
	}

	/**
	 * 验证Model 元数据信息是否完整 Check ModelObject定义的完整性，如果完整性不够，将抛出ModelException
	 */
	private void checkComplete() {
		// Example: one collection field of subClass A with hasMany {A, B} gives two child names
		// against one field and throws; two collection fields of subClass A with no hasMany give
		// one name against two fields and also throw. It passes only when the distinct child names
		// number the same as the collection fields. ModelException is unchecked, since no throws
		// clause is declared.
		for (FieldSchema field : this.collectionFields) {
			if (!this.childClass.contains(field.getSubClass())) {
				this.childClass.add(field.getSubClass());
			}
		}
		if (this.collectionFields.size()!=this.childClass.size()) {
			throw new ModelException("ModelSchema is not complete!");
		}
	}
	
	private FieldSchema getFieldSchema(String fieldName, boolean inCollection ) {
		FieldSchema field_schema = null;
		ArrayList<FieldSchema> targetFields = inCollection?this.collectionFields:this.fields;

		for (Iterator<FieldSchema> iterator = targetFields.iterator(); iterator.hasNext();) {
			field_schema = iterator.next();
			if (fieldName.equalsIgnoreCase(field_schema.getFieldName())) {
				return field_schema;
			}
		}
		return null;
	}
	/**
	 * 根据类字段名获取schema字段约定元数据信息
	 * @param fieldName
	 * @return
	 */
	public FieldSchema getFieldSchema(String fieldName) {
		FieldSchema result = null;

		// An empty name returns null; simple fields are searched first, so a simple field wins a
		// case-insensitive clash with a collection field.
		if (!Utils.isEmpty(fieldName)) {
			result = this.getFieldSchema(fieldName, false);
			if ( result==null ) {
				result = this.getFieldSchema(fieldName, true);
			}
		}

		return result;
	}
	/**
	 * 返回Model类型
	 * @return
	 */
	public Class<? extends AbstractModel> getModelClass() {
		return this.modelClazz;
	}

	/**
	 * 获取数据表名称
	 * @return
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * 获取JSON名称
	 * @return
	 */
	public String getJsonName() {
		return this.jsonName;
	}
	
	/**
	 * 获取xml节点名称
	 * @return
	 */
	public String getXMLNodeName() {
		return xmlNodeName;
	}
    
	/**
	 * 获取XML存储方式
	 * @return
	 */
	public int getXmlDataStored() {
		return this.xmlDataStored;
	}
	/**
	 * 获取子对象类定义
	 * @return
	 */
	public String[] getChildModelClasses() {
		String[] ret = new String[this.childClass.size()];
		int index = 0;
		for (String child : this.childClass) {
            ret[index++] = child;
		}
		return ret;
	}
	
	public ModelSchema[] getChildModelSchemas() {
		// An entry is null for any child name not yet in the cache.
		ModelSchema[] ret = new ModelSchema[this.childClass.size()];
		int index = 0;
		for (String child : this.childClass) {
			ret[index++] = ModelSchema.getModelSchemaByName(child);
		}
		return ret;		
	}
	
	/**
	 * 获取字段Schema对象
	 * @return
	 */
	public ArrayList<FieldSchema> getFieldSchemas() {
		// A new list each call, simple fields then collection fields; JSONProviderHelper walks
		// fields in this order.
		ArrayList<FieldSchema> ret = new ArrayList<FieldSchema>();
		ret.addAll(this.fields);
		ret.addAll(this.collectionFields);
		
		return ret;
	}
	
	public ArrayList<FieldSchema> getSimpleFieldSchemas() {
		// Returns the live internal list, as getCollectionFieldSchemas does, so changes made
		// through it alter the cached schema every caller shares.
		return this.fields;
	}
	
	public ArrayList<FieldSchema> getCollectionFieldSchemas() {
		return this.collectionFields;
	}
	
	/**
	 * 获取字段对应的Json名称
	 * @return
	 */
	public String[] getJSONFields() {
		// Entries line up by index with getFieldSchemas and getFieldTypes.
		int count = this.fields.size() + this.collectionFields.size();
		String[] result = new String[count];
		int idx = 0;
		for ( FieldSchema field : this.fields ) {
			result[idx++] = field.getJSON();
		}
		for ( FieldSchema field : this.collectionFields ) {
			result[idx++] = field.getJSON();
		}
		
		return result;
	}
	/**
	 * 获取实体字段类型
	 * @return
	 */
	public ModelFieldType[] getFieldTypes() {
		int count = this.fields.size() + this.collectionFields.size();
		ModelFieldType[] result = new ModelFieldType[count];
		int idx = 0;
		for ( FieldSchema field : this.fields ) {
			result[idx++] = field.getType();
		}
		for ( FieldSchema field : this.collectionFields ) {
			result[idx++] = field.getType();
		}

		return result;
	}

	public String[] getFieldTypesEx() {
		ModelFieldType[] fieldTypes = getFieldTypes();
		String[] result = new String[fieldTypes.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = fieldTypes[i].name();
		}
		return result;
	}

	/**
	 * 获取字段setter类型
	 * @return
	 */
	public Method[] getFieldSetters() {
		// Simple fields only, in the same order as getFieldNames and getColumns; an entry is null
		// where no setter was bound.
		Method[] result = new Method[this.fields.size()];
		int index = 0;
		for (FieldSchema field : this.fields) {
            result[index++] = field.getSetter();
		}
		return result;
	}
	/**
	 * 获取Model字段名称列表
	 * @return
	 */
	public String[] getFieldNames() {
		String[] result = new String[this.fields.size()];
		int index = 0;
		for (FieldSchema field : this.fields) {
            result[index++] = field.getFieldName();
		}
		return result;
	}
	/**
	 * 获取数据表字段列表
	 * @return
	 */
	public String[] getColumns() {
		String[] result = new String[this.fields.size()];
		int idx = 0;
		for (FieldSchema field : this.fields) {
			result[idx++] = field.getColumn();
		}
		return result;
	}
	/**
	 * 判断某个字段是否是主键字段
	 * @param fieldName
	 * @return
	 */
	public boolean isPrimaryKey(String fieldName) {
		FieldSchema field = this.getPKFieldSchema();
		return (field!=null) ? fieldName.equalsIgnoreCase(field.getFieldName()) : false;
	}
	/**
	 * 获取主键字段
	 * @return
	 */
	public FieldSchema getPKFieldSchema() {
		// The first simple field with constraint 1 or 2 is cached; foreign-key and unconstrained
		// fields never qualify. When none matches, the search repeats on every call and
		// isPrimaryKey answers false.
		if (this.pkField==null) {
			for (FieldSchema schema : this.fields) {
				int constraints = schema.getConstraints();
				if ( constraints==FIELD_DC_PRIMARY_KEY || constraints==FIELD_DC_AUTO_PRIMARY_KEY ) {
					this.pkField = schema;
					break;
				}
			}
		}
		return this.pkField;
	}
	/**
	 * 获取字段的Get方法
	 * @param clazz 字段所属的类
	 * @param fieldName 字段名
	 * @return
	 */
	public static Method getFieldGetMethod(Class<?> clazz, String fieldName) {
		// fieldName is appended with its first letter capitalised. Only methods declared on clazz
		// itself are found.
		String mn = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);

		// Failures are printed and null returned; getters with an is prefix are not found here.
		try {
			return clazz.getDeclaredMethod(mn);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * 获取字段的Set方法
	 * @param clazz 字段所属的类
	 * @param f 字段对象
	 * @return
	 */
	public static Method getFieldSetMethod(Class<?> clazz, Field f) {
		// The field name is appended with its first letter capitalised. The setter's parameter type
		// must equal the field type.
		String mn = "set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
		Method method;
		try {
			method = clazz.getDeclaredMethod(mn, f.getType());
		} catch (NoSuchMethodException e) {
			method = null;
		}

		return method;
	}
	/**
	 * 获取字段的Set方法
	 * @param clazz 字段所属的类
	 * @param fieldName 字段名
	 * @return
	 */
	public static Method getFieldSetMethod(Class<?> clazz, String fieldName) {
		try {
			// The field must be declared on clazz itself; otherwise the trace is printed and null
			// returned.
			return getFieldSetMethod(clazz, clazz.getDeclaredField(fieldName));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * 根据类定义名称，在Model缓存中查找并获取对应的类定义ModelSchema
	 * @param className 类定义名称
	 * @return
	 */
	public static synchronized ModelSchema getModelSchemaByName(String className) {
		// A class never built through instance returns null here.
		return schemaService.get(className);
	}
	/**
	 * 类元数据信息单例实例
	 * @param clazz
	 * @return
	 */
	public static synchronized ModelSchema instance(Class<? extends AbstractModel> clazz) {
		ModelSchema schema = null;
		final String key = clazz.getName();
		// The first call for a class builds and caches its schema; later calls return that same
		// object.
		if (schemaService.containsKey(key)) {
			schema = schemaService.get(key);
		} else {
			schema = new ModelSchema(clazz);
			schemaService.put(key, schema);
		}
		return schema;
	}
	/**
	 * 类元数据信息单例实例
	 * @param obj
	 * @return
	 */
	public static synchronized ModelSchema instance(AbstractModel obj) {
		// Keys on the runtime class, so a subclass instance gets its own schema.
		return instance(obj.getClass());
	}
	/**
	 * 验证缓存中定义的Model类定义的一致性
	 * 主要验证包括：
	 * 1. 对子Model的引用（HasMany）是否准确；
	 * 2. 对父Model的引用（BelongsTo）是否准确
	 * @return 发现错误的地方数
	 */
	public static synchronized int checkSchemaConsistency() {
		int result = 0;
		// Example: a schema with hasMany {A} and a field belongsTo B, neither cached, adds 2. The
		// count reflects only the classes registered when it is called.
		for (ModelSchema schema : schemaService.values()) {
			for (String child : schema.childClass) {
				if (!schemaService.containsKey(child)) {
					result++;
				}
			}
			for (FieldSchema field : schema.fields) {
				if (!Utils.isEmpty(field.belongsTo) && !schemaService.containsKey(field.belongsTo)) {
					result++;
				}
			}
		}

		return result;
	}

	/**
	 * 字段元数据信息定义
	 */
	public class FieldSchema {
		private Method getter;
		private Method setter;
		private Field field;     
		private String fieldName;
		private ModelFieldType fieldType;
		private String columnName;
		private String jsonName;
		private String xmlName;
		private int constraintType;
        private String belongsTo;
        private String subClass;

		/**
		 * Empty annotation values default: column to the field name with camel case turned to
		 * underscores, json and xml names to the field name. subClass is taken as given.
		 */
		public FieldSchema(Field field, ModelField annotation) {
			this.field = field;
			this.fieldName = field.getName();
            this.fieldType = annotation.type();
			this.columnName = Utils.isEmpty(annotation.column()) ? Utils.camel2underline(field.getName()) : annotation.column();
			this.jsonName = Utils.isEmpty(annotation.json()) ? field.getName() : annotation.json();
			this.xmlName = Utils.isEmpty(annotation.xml()) ? field.getName() : annotation.xml();
			this.constraintType = annotation.constraints();
			this.belongsTo = Utils.isEmpty(annotation.belongsTo()) ? "" : annotation.belongsTo();
			this.subClass = annotation.subClass();
		}

		/**
		 * Called only by bundleRWMethods; getter and setter stay null when no matching public
		 * method exists.
		 */
		protected void setSetter(Method method) {
			this.setter = method;
		}

		protected void setGetter(Method method) {
			this.getter = method;
		}
		
		public Field getField() {
			return this.field;
		}

		public String getFieldName() {
			return this.fieldName;
		}

		public String getColumn() {
			return this.columnName;
		}

		public String getJSON() {
			return this.jsonName;
		}

		public String getXML() {
			return this.xmlName;
		}

		public String getSubClass() {
			return this.subClass;
		}

		public ModelFieldType getType() {
			return this.fieldType;
		}
		public int getConstraints() {
			return this.constraintType;
		}

		public String getBelongsTo() {
			return this.belongsTo;
		}

		public Method getSetter() {
			return this.setter;
		}

		public Method getGetter() {
			return this.getter;
		}
		
		public Object getValue(AbstractModel obj) {
			Object ret = null;
			try {
				// Any failure, including an unbound getter, is printed and null returned, so null
				// cannot tell an unset field from an error.
				ret = this.getter.invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		public boolean setValue(AbstractModel obj, Object value) {
			boolean ret = true;
			try {
				// Returns false on any failure, including an unbound setter; the field then keeps
				// its previous value.
				this.setter.invoke(obj, value);
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			return ret;
		}

		public boolean setStringValue(AbstractModel obj, String value) {
			boolean ret = true;
			// With a null object or no setter nothing happens and true is returned; otherwise the
			// string is converted to the field's type first, and false reports a conversion or
			// setter failure.
			if (obj!=null && this.setter!=null) {
				try {
					this.setter.invoke(obj,  ModelFieldTypeHelper.parseValue(fieldType, value));
				} catch (Exception e) {
					e.printStackTrace();
					ret = false;
				}
			}

			return ret;
		}
	}
}
