/*
 * Maps one model class T to a single SQLite table by reflection, with ModelSchema supplying the
 * table name, columns, field types, primary key and the getter and setter of each field. Writes
 * turn a model into ContentValues through buildContentValues or toContentValues, and reads turn
 * each cursor row back into a fresh T through assignToTObj, which calls one setter per column
 * type. createTable uses the database its caller passes in, while every other statement goes
 * through getDb. Most write methods first reject a null model through checkParams. Many methods
 * log exceptions and return null, an empty list or 0 instead of throwing.
 */
package com.gardevik.common.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gardevik.common.model.common.ModelFieldType;
import com.gardevik.common.model.common.ModelFieldTypeHelper;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DatabaseProvider<T extends AbstractModel> {

	private static final String TAG = "DatabaseProvider";
	/**
	 * Table and column are filled in by String.format and only the value is bound as a parameter;
	 * insertOrGetFromDb uses this with the primary key column.
	 */
	private static final String SELECT_SQL = "SELECT * FROM %s WHERE %s = ? ";                              //Sql查询语句
	/**
	 * The where clause is pasted in as raw text, and its "?" placeholders are bound from the
	 * caller's params array.
	 */
	private static final String SELECT_SQL_WHERE = "SELECT * FROM %s WHERE %s ;";
	/**
	 * Used to create a fresh instance for every row read back from a cursor.
	 */
	protected final Class<T> mClass;
	protected final ModelSchema modelSchema;
	/**
	 * Sample instance whose getTableName supplies the table for insertOrUpdateEx, deleteByColumn
	 * and getByRowId.
	 */
	protected T mBean;

	/**
	 * T needs an accessible no-argument constructor. If building the sample instance fails, only
	 * the stack trace is printed and mBean stays null, yet the table name is read from mBean in
	 * insertOrUpdateEx, deleteByColumn and getByRowId.
	 */
	protected DatabaseProvider(Class<T> clazz) {
		mClass = clazz;
		modelSchema = ModelSchema.instance(mClass);
		try {
			mBean = clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call asks the shared DatabaseHelper for its writable database.
	 */
	protected SQLiteDatabase getDb() {
		return DatabaseHelper.getHelper().getWritableDatabase();
	}

	/**
	 * Builds one column of the CREATE TABLE list from the column name and the SQL type that
	 * ModelFieldTypeHelper maps from the field type.
	 */
	private String buildColumnDef(ModelSchema.FieldSchema field) {
		String ret = String.format(" %s %s ", field.getColumn(), ModelFieldTypeHelper.toSqlType(field.getType()));
		int constraints = field.getConstraints();
		// 2: 自增主键, 1: 非自增主键
		if (constraints == ModelSchema.FIELD_DC_AUTO_PRIMARY_KEY && field.getType() == ModelFieldType.MFT_INTEGER) {
			ret = String.format("%s PRIMARY KEY AUTOINCREMENT ", ret);
		} else if (constraints == ModelSchema.FIELD_DC_PRIMARY_KEY || constraints == ModelSchema.FIELD_DC_AUTO_PRIMARY_KEY) {
			ret = String.format("%s PRIMARY KEY DESC ", ret);
		}
		return ret;
	}

	/**
	 * Column order follows getSimpleFieldSchemas, the same order used by buildSelectResultColumn
	 * and createTable.
	 */
	protected String[] getColumnNames() {
		ArrayList<ModelSchema.FieldSchema> fields = modelSchema.getSimpleFieldSchemas();
		String[] ret = new String[fields.size()];
		int i = 0;
		for (ModelSchema.FieldSchema field : fields) {
			ret[i++] = field.getColumn();
		}
		return ret;
	}

	protected String buildSelectResultColumn() {
		ArrayList<ModelSchema.FieldSchema> fields = modelSchema.getSimpleFieldSchemas();
		StringBuilder builder = new StringBuilder();

		for (ModelSchema.FieldSchema field : fields) {
			// A comma goes only before the second and later columns, so fields id and name give
			// "id, name".
			builder.append(builder.length() > 0 ? ", " + field.getColumn() : field.getColumn());
		}

		return builder.toString();
	}

	/**
	 * The leading and trailing spaces let callers append " WHERE ..." directly to the result.
	 */
	protected String getSqlSelectCore() {
		return String.format(" SELECT %s FROM %s ", buildSelectResultColumn(), modelSchema.getTableName());
	}

	/**
	 * 创建表
	 */
	public void createTable(SQLiteDatabase db) {
		ArrayList<ModelSchema.FieldSchema> fields = modelSchema.getSimpleFieldSchemas();
		String tableName = modelSchema.getTableName();
		// IF NOT EXISTS lets this run on every database open without failing when the table is
		// already there.
		StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		int i = 0;
		for (ModelSchema.FieldSchema field : fields) {
			builder.append(i++ != 0 ? "," + this.buildColumnDef(field) : this.buildColumnDef(field));
		}
		builder.append(");");
		db.execSQL(builder.toString());
	}

	/**
	 * With toFirstObj true the cursor is first moved to its first row, as get needs. With false
	 * the current row is read, as the list loop needs. The result is null for a null cursor, for
	 * an empty cursor when toFirstObj is true, or when instantiation fails, which is logged.
	 */
	private T buildObjectFromCursor(Cursor cursor, boolean toFirstObj) {
		T result = null;
		try {
			if (cursor != null && (!toFirstObj || (toFirstObj && cursor.moveToFirst()))) {
				result = mClass.newInstance();
				this.assignToTObj(result, cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "get method occur Exception.", e);
		}

		return result;
	}

	/**
	 * Returns null when the schema has no primary key or no row matches; the id is bound as its
	 * toString text.
	 */
	public T get(Object idValue) {
		T result = null;

		Cursor cursor = null;
		try {
			ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
			if (pkField != null) {
				String whereClause = String.format(" %s = ? ", pkField.getColumn());
				String s = idValue == null ? null : idValue.toString();
				cursor = this.getDb().rawQuery(String.format("%s WHERE %s ;", this.getSqlSelectCore(), whereClause), new String[]{s});
				result = this.buildObjectFromCursor(cursor, true);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 分页查询
	 */
	public List<T> list(int start, int size) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getDb();
			// SQLite reads "offset,count", so start 20 and size 10 give "20,10", which returns
			// rows 21 to 30.
			String limit = String.format("%d,%d", start, size);
			cursor = db.query(modelSchema.getTableName(), this.getColumnNames(), null, null, null, null, null, limit);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					result.add(this.buildObjectFromCursor(cursor, false));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}


	/**
	 * 通过自定义sql，查询数据
	 *
	 * @param sql 自定义查询sql
	 */
	public List<T> find_by_sql(String sql, String[] selectionArgs) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getDb();
			cursor = db.rawQuery(sql, selectionArgs);
			readObjectFromCursor(result, cursor);
		} catch (Exception e) {
			Log.e(TAG, "list method occur Exception.", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Reads the first column of the first row as an int and returns 0 when the query yields no
	 * row. Unlike find_by_sql, exceptions are not caught here, and the early return still closes
	 * the cursor through finally.
	 */
	public int getCount_by_sql(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		int ret = 0;
		try {
			SQLiteDatabase db = this.getDb();
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor.moveToNext() == false) {
				return ret;
			}
			ret = cursor.getInt(0);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}


	/**
	 * 返回所有的项目
	 */
	public List<T> list() {
		// "1=1" matches every row.
		String sql = String.format("%s WHERE 1=1;", this.getSqlSelectCore());
		String[] selectionArgs = new String[]{};
		return this.find_by_sql(sql, selectionArgs);
	}

	/**
	 * 通过条件查询数据
	 *
	 * @param field_values 键值对集合
	 */
	public List<T> list(Map<String, Object> field_values) {
		return list(field_values, null);
	}

	/**
	 * fieldValues must not be null. An empty map adds no WHERE and returns all rows. Keys known to
	 * the schema use their column and a value converted by parseValue, while unknown keys are used
	 * verbatim as column names with the value's toString. For example {name:"a", age:3} gives "...
	 * WHERE name = ? AND age = ? ". order_string is appended as raw SQL.
	 */
	public List<T> list(Map<String, Object> fieldValues, String order_string) {

		StringBuilder builder = new StringBuilder(getSqlSelectCore());
		ArrayList<String> params = new ArrayList<String>();
		int is_first = 0;
		for (Map.Entry<String, Object> kv : fieldValues.entrySet()) {
			builder.append(is_first++ == 0 ? " WHERE " : " AND ");

			ModelSchema.FieldSchema field = modelSchema.getFieldSchema(kv.getKey());
			if (field != null) {
				builder.append(field.getColumn() + " = ? ");
				params.add(ModelFieldTypeHelper.parseValue(field.getType(), kv.getValue()));
			} else {
				builder.append(kv.getKey() + " = ? ");
				params.add(kv.getValue().toString());
			}
		}
		if (!StringUtil.isEmpty(order_string)) {
			builder.append("ORDER BY " + order_string);
		}
		String[] selectionArgs = new String[params.size()];
		return this.find_by_sql(builder.toString(), params.toArray(selectionArgs));
	}


	/**
	 * 通过条件查询数据数量
	 *
	 * @param field_values 键值对集合
	 */
	public int getCount(Map<String, String> field_values) {
		// Unlike list, keys are not looked up in the schema; each passes through
		// Utils.camel2underline to form its column. A null or empty map counts every row.
		StringBuilder builder = new StringBuilder(String.format("SELECT count(*) FROM %s ", modelSchema.getTableName()));

		ArrayList<String> params = new ArrayList<String>();
		boolean is_first = true;
		if (field_values != null) {
			for (Map.Entry<String, String> kv : field_values.entrySet()) {
				if (is_first) {
					builder.append(" WHERE ");
					is_first = false;
				} else {
					builder.append(" AND ");
				}
				builder.append(Utils.camel2underline(kv.getKey()) + " = ? ");
				params.add(kv.getValue());
			}
		}

		String[] selectionArgs = new String[params.size()];
		return getCount_by_sql(builder.toString(), params.toArray(selectionArgs));
	}

	/**
	 * Creates a new T for every row, so the list never holds the same instance twice.
	 */
	private void readObjectFromCursor(List<T> list, Cursor cursor) throws InstantiationException, IllegalAccessException {
		if (cursor != null && cursor.moveToFirst()) {
			do {
				T t = mClass.newInstance();
				assignToTObj(t, cursor);
				list.add(t);
			} while (cursor.moveToNext());
		}
	}

	/**
	 * Returns null when there is no primary key field or the getter throws; callers call toString
	 * on the result.
	 */
	private Object getPKValue(T t) {
		ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
		Object ret = null;
		if (pkField == null) {
			ret = null;
		} else {
			try {
				ret = pkField.getGetter().invoke(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/*
	 * 插入对象
	 * 
	 * @param t
	 */
	public void insert(T t) {
		// ignoreAutoPK leaves an auto-increment integer key out of the values so SQLite assigns
		// it. For an INTEGER PRIMARY KEY the returned rowid equals that key and is written back
		// into t. A rowId of -1 means the insert failed, and t is left unchanged.
		if (checkParams(t, "insert")) {
			SQLiteDatabase db = getDb();
			long rowId = db.insert(modelSchema.getTableName(), null, this.buildContentValues(t, true));
			ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
			if (rowId != -1 && pkField != null && pkField.getConstraints() == ModelSchema.FIELD_DC_AUTO_PRIMARY_KEY) {
				pkField.setValue(t, (int) rowId);
			}
		}
	}

	/**
	 * 更新对象
	 *
	 * @param t
	 */
	public void update(T t) {
		// Matches the row on the primary key column. Nothing happens when the schema has no
		// primary key, and an auto-increment key column is not rewritten.
		if (checkParams(t, "update")) {
			SQLiteDatabase db = this.getDb();
			ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
			if (pkField != null) {
				db.update(modelSchema.getTableName(), this.buildContentValues(t, true), pkField.getColumn() + " = ? ", new String[]{this.getPKValue(t).toString()});
			}
		}
	}

	/**
	 * 替换对象
	 */
	public void replace(T t) {
		// The primary key column is passed as nullColumnHack, or an empty string when there is
		// none. db.replace performs SQLite INSERT OR REPLACE.
		if (checkParams(t, "replace")) {
			SQLiteDatabase db = this.getDb();
			ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
			String s = pkField == null ? "" : pkField.getColumn();
			db.replace(modelSchema.getTableName(), s, this.buildContentValues(t, true));
		}
	}

	/**
	 * 查询后决定插入或是更新
	 *
	 * @param t
	 * @param where_clause 以“？”为占位符
	 * @param params       为占位符提供的参数值
	 */
	public void insertOrUpdate(T t, String where_clause, String[] params) {
		// Probes with the caller's clause. If any row matches, every row matching that clause is
		// updated with buildContentValues; otherwise insert runs, which may write the new key back
		// into t.
		if (checkParams(t, "replace")) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = this.getDb();
				String sql = String.format(SELECT_SQL_WHERE, modelSchema.getTableName(), where_clause);
				cursor = db.rawQuery(sql, params);
				if (cursor != null && cursor.moveToFirst()) {
					db.update(modelSchema.getTableName(), this.buildContentValues(t, true), where_clause, params);
				} else {
					this.insert(t);
				}
			} catch (Exception e) {
				Log.e(TAG, "insertOrUpdate", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * 将数据存入数据库时，需要返回存入后的带有主键值的数据
	 */
	public T insertOrUpdateEx(T t, String where_clause, String[] params) {
		// Writes through toContentValues instead of buildContentValues. After an update the same
		// SELECT runs again and its first row is returned. After an insert the row is read back by
		// its rowid. Returns null for a null t, on any logged exception, or when no row is found.
		if (checkParams(t, "replace")) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = this.getDb();
				String pk = Utils.camel2underline(t.getPrimaryKeyName());
				String sql = String.format(SELECT_SQL_WHERE, mBean.getTableName(), where_clause);
				cursor = db.rawQuery(sql, params);
				if (cursor != null && cursor.moveToFirst()) {
					// 已存在则更新
					db.update(t.getTableName(), this.toContentValues(t), where_clause, params);
					List<T> rows = this.find_by_sql(sql, params);
					return rows.isEmpty() ? null : rows.get(0);
				} else {
					long rowid = db.insert(t.getTableName(), pk, this.toContentValues(t));
					return this.getByRowId(rowid);
				}
			} catch (Exception e) {
				Log.e(TAG, "insertOrUpdate", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return null;
	}

	/**
	 * 根据主键查询后决定插入或是更新
	 *
	 * @param t
	 */
	public void insertOrUpdate(T t) {
		// Without a primary key field the model is always inserted; otherwise the primary key
		// value decides between update and insert.
		ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
		if (pkField == null) {
			this.insert(t);
		} else {
			String whereClause = String.format("%s = ? ", pkField.getColumn());
			String[] params = new String[]{this.getPKValue(t).toString()};
			this.insertOrUpdate(t, whereClause, params);
		}
	}

	/**
	 * 将数据存入数据库时，需要返回存入后的带有主键值的数据
	 */
	public T insertOrUpdateEx(T t) {
		// The key name and value come from the model's own getPrimaryKeyName and
		// getPrimaryKeyValue rather than from the schema.
		String pk = Utils.camel2underline(t.getPrimaryKeyName());
		String where_clause = String.format("%s = ? ", pk);
		String[] params = new String[]{t.getPrimaryKeyValue()};
		return this.insertOrUpdateEx(t, where_clause, params);
	}

	/**
	 * 查询数据库后将数据赋值给传入的AbstractModel
	 * 如果数据库中不存在该AbstractModel，则将其插入数据库
	 *
	 * @param t
	 */
	public void insertOrGetFromDb(T t) {
		// When a row with t's primary key exists, its column values overwrite t's fields in place;
		// otherwise t is inserted. Exceptions are logged and t is left as far as it was assigned.
		if (checkParams(t, "insertOrGetFromDb")) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = this.getDb();
				ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
				String sql = String.format(SELECT_SQL, modelSchema.getTableName(), pkField.getColumn());
				cursor = db.rawQuery(sql, new String[]{this.getPKValue(t).toString()});
				if (cursor != null && cursor.moveToFirst()) {
					this.assignToTObj(t, cursor);
				} else {
					this.insert(t);
				}
			} catch (Exception e) {
				Log.e(TAG, "insertOrGetFromDb", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * 删除指定对象
	 *
	 * @param t
	 */
	public int delete(T t) {
		// Returns the number of rows deleted, or 0 for a null t, a schema without a primary key or
		// a logged failure. This method closes the database obtained from getDb in its finally
		// block.
		int result = 0;
		if (checkParams(t, "delete")) {
			SQLiteDatabase db = null;
			try {
				db = getDb();
				ModelSchema.FieldSchema pkField = modelSchema.getPKFieldSchema();
				if (pkField != null) {
					String whereClause = String.format("%s = ? ", pkField.getColumn());
					String[] params = new String[]{this.getPKValue(t).toString()};
					result = db.delete(modelSchema.getTableName(), whereClause, params);
				}
			} catch (Exception e) {
				Log.e(TAG, "delete", e);
			} finally {
				if (db != null)
					db.close();
			}
		}
		return result;
	}


	/**
	 * 删除所有对象
	 *
	 * @return 被删除对象数量
	 */
	public int deleteAll() {
		// A null where clause removes every row of the table.
		SQLiteDatabase db = this.getDb();
		return db.delete(modelSchema.getTableName(), null, new String[]{});
	}


	/**
	 * Only checks for null; mn appears solely in the verbose log line.
	 */
	private boolean checkParams(T t, String mn) {
		boolean valid = false;
		if (t == null) {
			Log.v(TAG, String.format("%s method has a null parameter.", mn));
		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * Walks getFieldSchemas, all field schemas, whereas reads use getSimpleFieldSchemas. Field
	 * types without a case add nothing. If a getter throws, the loop stops and the values
	 * collected so far are returned.
	 */
	public ContentValues buildContentValues(T t, boolean ignoreAutoPK) {
		ContentValues cvs = new ContentValues();
		try {
			for (ModelSchema.FieldSchema field : modelSchema.getFieldSchemas()) {
				Object value = field.getGetter().invoke(t);
				ModelFieldType type = field.getType();
				switch (type) {
					case MFT_STRING:
						cvs.put(field.getColumn(), (String) value);
						break;
					case MFT_INTEGER:
						// With ignoreAutoPK set, an auto-increment integer key is skipped so the
						// database assigns it.
						if (field.getConstraints() == ModelSchema.FIELD_DC_AUTO_PRIMARY_KEY && ignoreAutoPK) {
							break;
						}

						cvs.put(field.getColumn(), (Integer) value);
						break;
					case MFT_DATE:
						// Dates are stored as the text from Utils.toString and read back with
						// Utils.toDate.
						cvs.put(field.getColumn(), Utils.toString((Date) value));
						break;
					case MFT_BOOLEAN:
						// Booleans are stored as the text "true"/"false", a null Boolean as NULL.
						// assignToTObj reads them back with a case-insensitive match.
						cvs.put(field.getColumn(), value == null ? null : (Boolean) value ? "true" : "false");
						break;
					case MFT_FLOAT:
						cvs.put(field.getColumn(), (Float) value);
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cvs;

	}


	/**
	 * The cursor must contain every simple column, because getColumnIndexOrThrow throws on a
	 * missing one. That exception is caught, leaving later fields unset and earlier ones assigned.
	 */
	private void assignToTObj(T t, Cursor cursor) {
		ArrayList<ModelSchema.FieldSchema> simpleFieldSchemas = modelSchema.getSimpleFieldSchemas();
		try {
			for (ModelSchema.FieldSchema field : simpleFieldSchemas) {
				int idx = cursor.getColumnIndexOrThrow(field.getColumn());
				switch (field.getType()) {
					case MFT_STRING:
						field.getSetter().invoke(t, cursor.getString(idx));
						break;
					case MFT_INTEGER:
						field.getSetter().invoke(t, cursor.getInt(idx));
						break;
					case MFT_DATE:
						field.getSetter().invoke(t, Utils.toDate(cursor.getString(idx)));
						break;
					case MFT_BOOLEAN:
						// Any text other than "true" in any case, including NULL, becomes false.
						field.getSetter().invoke(t, "true".equalsIgnoreCase(cursor.getString(idx)));
						break;
					case MFT_FLOAT:
						field.getSetter().invoke(t, cursor.getFloat(idx));
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 将newObj的值重新赋值给oldObj，形参顺序不可颠倒
	 * @param newObj
	 * @param oldObj
	 */
	public T assignToOldObj(T newObj, T oldObj) {
		// Pairs setter i, column type i and simple field schema i by position, so the three arrays
		// must have the same length and order. Null strings and dates in newObj are skipped, so
		// oldObj keeps its values there. Integers, floats and booleans are always copied.
		Method[] methods = newObj.getFieldSetters();
		String[] c_types = newObj.getColumnTypes();
		ArrayList<ModelSchema.FieldSchema> fields = modelSchema.getSimpleFieldSchemas();
		try {
			for (int i = 0; i < methods.length; i++) {
				Field field = fields.get(i).getField();
				field.setAccessible(true);
				if (c_types[i] == ModelFieldType.MFT_INTEGER.name()) {
					int temp = field.getInt(newObj);
					methods[i].invoke(oldObj, temp);
				} else if (c_types[i] == ModelFieldType.MFT_STRING.name()) {
					String temp = (String) field.get(newObj);
					if (temp != null) {
						methods[i].invoke(oldObj, temp);
					}
				} else if (c_types[i] == ModelFieldType.MFT_FLOAT.name()) {
					methods[i].invoke(oldObj, (Float) field.get(newObj));
				} else if (c_types[i] == ModelFieldType.MFT_DATE.name()) {
					Date temp = (Date) field.get(newObj);
					if (temp != null) {
						methods[i].invoke(oldObj, temp);
					}
				} else if (c_types[i] == ModelFieldType.MFT_BOOLEAN.name()) {
					methods[i].invoke(oldObj, field.getBoolean(newObj));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oldObj;
	}

	public void deleteByColumn(String column, String value) {
		// column is pasted into the SQL text and only value is bound.
		String where_clause = column + " = ?";
		String[] params = new String[]{value};

		SQLiteDatabase db = this.getDb();
		db.delete(mBean.getTableName(), where_clause, params);
	}

	/**
	 * 从对象转化数据库对应的值
	 * @param t
	 */
	public ContentValues toContentValues(T t) {
		// Walks the model's own getColumnNames, getColumnTypes and getFieldNames arrays, which
		// must be index-aligned. Each getter is found in the schema by field name. An unknown name
		// makes getFieldSchema return null, and the NullPointerException escapes because only the
		// four reflection exceptions are caught.
		ContentValues cvs = new ContentValues();

		String[] columns = t.getColumnNames();
		String[] c_types = t.getColumnTypes();
		String[] fields = t.getFieldNames();
		try {
			for (int i = 0; i < columns.length; i++) {
				Method method = modelSchema.getFieldSchema(fields[i]).getGetter();
				if (c_types[i] == ModelFieldType.MFT_STRING.name()) {
					cvs.put(columns[i], (String) method.invoke(t));
				} else if (c_types[i] == ModelFieldType.MFT_INTEGER.name()) {
					// Any integer column equal to the converted primary key name is left out,
					// whether or not it auto-increments.
					String pk = Utils.camel2underline(t.getPrimaryKeyName());
					// 主键列不写入
					if (pk.equals(columns[i]) == false) {
						cvs.put(columns[i], (Integer) method.invoke(t));
					}
				} else if (c_types[i] == ModelFieldType.MFT_FLOAT.name()) {
					cvs.put(columns[i], (Float) method.invoke(t));
				} else if (c_types[i] == ModelFieldType.MFT_DATE.name()) {
					cvs.put(columns[i], Utils.toString((Date) method.invoke(t)));
				} else if (c_types[i] == ModelFieldType.MFT_BOOLEAN.name()) {
					Boolean v = (Boolean) method.invoke(t);
					// Boolean.toString gives "true" or "false", the same text buildContentValues
					// writes.
					cvs.put(columns[i], v == null ? null : v.toString());
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return cvs;
	}

	/**
	 * Looks the row up by SQLite's implicit rowid. SELECT * supplies all columns assignToTObj
	 * needs. Returns null when no row matches or an exception is printed.
	 */
	public T getByRowId(long rowId) {
		T result = null;
		Cursor cursor = null;
		try {
			String sql = String.format("SELECT * FROM %s WHERE rowId = ?", mBean.getTableName());
			SQLiteDatabase db = this.getDb();
			cursor = db.rawQuery(sql, new String[]{rowId + ""});
			if (cursor != null && cursor.moveToFirst()) {
				result = mClass.newInstance();
				this.assignToTObj(result, cursor);
			} else {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
}
