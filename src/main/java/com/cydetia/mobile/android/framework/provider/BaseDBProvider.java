/*
 * Base class for local SQLite access. Queries use DBHelper's read connection, while updates and
 * transactions use its write connection, fetched on each call for the stored Context. Query
 * results are a list of rows, each a map from column name to the value read as a string. Equality
 * conditions are built as "col=? and col=?", with the values bound as arguments in the same order.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库访问基类，查询结果为 字段名 -> 字符串值
 */
public abstract class BaseDBProvider {

	protected Context mContext;

	public BaseDBProvider(Context context) {
		mContext = context;
	}

	protected SQLiteDatabase getWriteConn() {
		return DBHelper.getWriteConn(mContext);
	}

	/**
	 * 按字段相等条件查询
	 * 
	 * @param whereColumns 条件字段
	 * @param whereValues 条件值，与字段一一对应
	 */
	public List<Map<String, Object>> query(String table, List<String> whereColumns, String[] whereValues,
			String orderBy, String limit) {
		// A null or empty column list leaves selection null, so every row is returned. Otherwise
		// whereValues must line up with whereColumns by position: columns [a, b] give "a=? and
		// b=?".
		String selection = null;
		if (whereColumns != null && !whereColumns.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (String column : whereColumns) {
				if (sb.length() > 0) {
					sb.append(" and ");
				}
				sb.append(column).append("=?");
			}
			selection = sb.toString();
		}
		Cursor cursor = DBHelper.getReadConn(mContext).query(table, null, selection, whereValues, null, null,
				orderBy, limit);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every value is read with getString, so numbers come back as text and SQL
					// NULL comes back as null.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(row);
			}
		} finally {
			// Closing the cursor in finally releases it even if reading a row throws.
			cursor.close();
		}
		return list;
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWriteConn().update(table, values, whereClause, whereArgs);
	}

	/**
	 * 按字段相等条件更新
	 * 
	 * @return 更新的行数
	 */
	public int update(String table, ContentValues values, Map<String, String> where) {
		// Conditions follow the map's iteration order, and args is filled in the same pass so
		// placeholders and values stay aligned. For example, {a=1, b=2} gives "a=? and b=?" with
		// ["1", "2"]. An empty map produces an empty clause and no arguments.
		StringBuilder sb = new StringBuilder();
		String[] args = new String[where.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : where.entrySet()) {
			if (i > 0) {
				sb.append(" and ");
			}
			sb.append(entry.getKey()).append("=?");
			args[i++] = entry.getValue();
		}
		return update(table, values, sb.toString(), args);
	}

	/**
	 * The transaction methods are meant to be used as begin, then setTransactionSuccessful, then
	 * endTransaction, with the last call in a finally block. They only act together if
	 * getWriteConn returns the same connection on each call.
	 */
	public void beginTransaction() {
		getWriteConn().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWriteConn().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWriteConn().endTransaction();
	}
}
