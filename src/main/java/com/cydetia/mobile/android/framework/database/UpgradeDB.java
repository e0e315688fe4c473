package com.cydetia.mobile.android.framework.database;

/**
 * 数据库升级时执行的 java 升级类（database.N.xml 中 type 不为 sql 的条目）
 */
public interface UpgradeDB {

	void upgrade();
}
