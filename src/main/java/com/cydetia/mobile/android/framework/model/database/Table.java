/*
 * Table schema that holds its ordered column list and a separate list of business-key columns, and
 * can render a CREATE TABLE IF NOT EXISTS statement.
 */
package com.cydetia.mobile.android.framework.model.database;

import java.util.ArrayList;
import java.util.List;

/**
 * 表结构（来自 assets/database.xml）
 */
public class Table {

	private String name;

	private String PKColumn;

	private List<Column> columns = new ArrayList<Column>();

	private List<Column> MKColumns = new ArrayList<Column>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPKColumn(String pKColumn) {
		PKColumn = pKColumn;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void addColumn(Column column) {
		columns.add(column);
	}

	public List<Column> getMKColumns() {
		return MKColumns;
	}

	public void addMKColumn(Column column) {
		MKColumns.add(column);
	}

	/**
	 * 建表语句
	 */
	public String getCreateSql() {
		// A table with no columns yields null instead of invalid SQL, so callers must check the
		// result before executing it.
		if (columns.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		// Definitions are comma-separated in insertion order. Columns id INTEGER PRIMARY KEY and
		// name TEXT give "CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY, name TEXT)".
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(columns.get(i).getDefinition());
		}
		return sb.append(")").toString();
	}
}
