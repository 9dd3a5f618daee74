/*
 * Gives every model an ordering by primary key text and forwards table, column and field questions
 * to the per-class ModelSchema, built from the subclass's annotated fields.
 */
package com.gardevik.common.model;

import java.lang.reflect.Method;

/**
 * Base of every stored model. The table, column and field accessors read the class's
 * ModelSchema.
 */
public abstract class AbstractModel implements Comparable<AbstractModel> {

	public abstract String getPrimaryKeyName();

	public abstract String getPrimaryKeyValue();

	@Override
	public int compareTo(AbstractModel another) {
		// String comparison, so keys "10" and "9" sort with "10" first.
		return getPrimaryKeyValue().compareTo(another.getPrimaryKeyValue());
	}

	private ModelSchema schema() {
		return ModelSchema.instance(getClass());
	}

	public String getTableName() {
		return schema().getTableName();
	}

	public Method[] getFieldSetters() {
		return schema().getFieldSetters();
	}

	public String[] getColumnTypes() {
		return schema().getFieldTypesEx();
	}

	public String[] getColumnNames() {
		return schema().getColumns();
	}

	public String[] getFieldNames() {
		return schema().getFieldNames();
	}
}
