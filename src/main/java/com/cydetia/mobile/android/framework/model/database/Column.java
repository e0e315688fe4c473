/*
 * One table column, filled through setters, that renders itself as the column clause of a CREATE
 * TABLE statement.
 */
package com.cydetia.mobile.android.framework.model.database;

/**
 * 表字段（来自 assets/database.xml）
 */
public class Column {

	private String name;

	private String type;

	private int length;

	private int size;

	private String desc;

	// 主键
	private boolean PK;

	// 外键
	private boolean FK;

	// 业务主键（更新时的条件字段）
	private boolean MK;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isPK() {
		return PK;
	}

	public void setPK(boolean pK) {
		PK = pK;
	}

	public void setFK(boolean fK) {
		FK = fK;
	}

	public void setMK(boolean mK) {
		MK = mK;
	}

	/**
	 * 建表语句中的字段定义
	 */
	public String getDefinition() {
		StringBuilder sb = new StringBuilder(name).append(" ").append(type);
		// Length and size are appended only when positive. For example, name amount, type DECIMAL,
		// length 10 and size 2 give "amount DECIMAL(10,2)". A size without a positive length is
		// ignored, and length 0 gives just "amount DECIMAL".
		if (length > 0) {
			sb.append("(").append(length);
			if (size > 0) {
				sb.append(",").append(size);
			}
			sb.append(")");
		}
		// Only the primary-key flag affects the definition; the FK and MK flags do not appear in
		// it.
		if (PK) {
			sb.append(" PRIMARY KEY");
		}
		return sb.toString();
	}
}
