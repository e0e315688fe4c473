/*
 * Maps objects of type T to rows of one named table, using that table's columns from Database to
 * decide which object fields to read. Each operation first turns the model into ContentValues by
 * reflection and skips null fields. The non-null fields then become the values to insert, or the
 * equality conditions for query and delete. Update splits them into key conditions and values to
 * set. Strings, numbers and booleans are stored as their toString text, and any other object as
 * JSON.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按 database.xml 的表结构存取对象：字段名与对象属性名相同，
 * 非字符串、数字的属性以JSON保存
 * 
 * @param <T>
 */
public abstract class BaseDaoProvider<T> extends BaseDBProvider {

	protected String table;

	public BaseDaoProvider(Context context, String table) {
		super(context);
		this.table = table;
	}

	/**
	 * 以对象的非空属性为条件查询
	 */
	public List<Map<String, Object>> query(T model) {
		return query(model, null);
	}

	public List<Map<String, Object>> query(T model, String orderBy) {
		// The key set is copied into a list once, so the placeholders the parent query builds and
		// the args array line up by position.
		ContentValues values = toValues(model, getTable().getColumns());
		List<String> columns = new ArrayList<String>(values.keySet());
		String[] args = new String[columns.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = values.getAsString(columns.get(i));
		}
		return query(table, columns, args, orderBy, null);
	}

	public boolean save(T model) {
		// insert returns -1 on failure, so the result is true only when a row was written. Null
		// fields are simply left out of the insert.
		return getWriteConn().insert(table, null, toValues(model, getTable().getColumns())) != -1;
	}

	/**
	 * 以对象的非空属性为条件删除
	 * 
	 * @return 删除的行数
	 */
	public Integer delete(T model) {
		ContentValues values = toValues(model, getTable().getColumns());
		StringBuilder sb = new StringBuilder();
		String[] args = new String[values.size()];
		int i = 0;
		for (String key : values.keySet()) {
			if (i > 0) {
				sb.append(" and ");
			}
			sb.append(key).append("=?");
			args[i++] = values.getAsString(key);
		}
		// If every field is null, i stays 0 and null is passed for both the where clause and the
		// arguments, which makes SQLite delete every row of the table.
		return getWriteConn().delete(table, i == 0 ? null : sb.toString(), i == 0 ? null : args);
	}

	/**
	 * 按业务主键（无则按主键）更新其余非空属性
	 */
	public boolean update(T model) {
		Table t = getTable();
		// Business-key columns take priority, and primary-key columns are used only when the table
		// declares none. Copying the list keeps the added PK columns out of the table's own MK
		// list.
		List<Column> keys = new ArrayList<Column>(t.getMKColumns());
		if (keys.isEmpty()) {
			for (Column column : t.getColumns()) {
				if (column.isPK()) {
					keys.add(column);
				}
			}
		}
		ContentValues where = toValues(model, keys);
		// With no non-null key field, no row can be identified, so the method returns false
		// without touching the database.
		if (where.size() == 0) {
			return false;
		}
		ContentValues values = toValues(model, t.getColumns());
		StringBuilder sb = new StringBuilder();
		String[] args = new String[where.size()];
		int i = 0;
		for (String key : where.keySet()) {
			// Key columns are removed from the values so they appear only in the where clause. For
			// example, a model {id=5, name="a"} with PK id gives SET name='a' WHERE id=5.
			values.remove(key);
			if (i > 0) {
				sb.append(" and ");
			}
			sb.append(key).append("=?");
			args[i++] = where.getAsString(key);
		}
		// If only key fields were set, nothing remains to update and the method returns false
		// without a database call. Otherwise true means at least one row changed.
		return values.size() > 0 && update(table, values, sb.toString(), args) > 0;
	}

	private Table getTable() {
		return Database.getTable(table);
	}

	/**
	 * Only the table's listed columns are read, and null values are skipped, so these methods
	 * never write a column as NULL.
	 */
	private ContentValues toValues(T model, List<Column> columns) {
		ContentValues values = new ContentValues();
		for (Column column : columns) {
			Object value = readField(model, column.getName());
			if (value == null) {
				continue;
			}
			// A Boolean is stored as the text "true" or "false", not as 0 or 1.
			if (value instanceof String || value instanceof Number || value instanceof Boolean) {
				values.put(column.getName(), value.toString());
			} else {
				values.put(column.getName(), JSONUtil.toJSON(value));
			}
		}
		return values;
	}

	private static Object readField(Object model, String name) {
		// Walks from the model's class up through its superclasses, stopping before Object, so
		// fields declared in a parent class are found. The first class that declares the name
		// wins.
		for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				// A static field with the column's name yields null, which makes toValues skip
				// that column.
				if (Modifier.isStatic(field.getModifiers())) {
					return null;
				}
				field.setAccessible(true);
				return field.get(model);
			} catch (NoSuchFieldException e) {
				// 到父类中查找
			} catch (IllegalAccessException e) {
				// An access failure also yields null, so the column is skipped rather than the
				// operation failing.
				return null;
			}
		}
		return null;
	}
}
