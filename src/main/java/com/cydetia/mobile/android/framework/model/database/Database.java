/*
 * Keeps a process-wide registry of Table objects in two static structures: a list in declaration
 * order and a name-keyed map for lookup. setTables and addTable write both; getTables and getTable
 * first call DBHelper.getInsertTables() when their structure is empty.
 */
package com.cydetia.mobile.android.framework.model.database;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database {

	public static List<Table> tables;
	public static Map<String, Table> tablesMap = new HashMap<String, Table>();

	/**
	 * If tables is still null after DBHelper.getInsertTables(), null is returned.
	 */
	public static List<Table> getTables() {
		if(tables == null){
			DBHelper.getInsertTables();
		}
		return tables;
	}

	/**
	 * Existing tablesMap entries are not cleared, so names absent from the new list stay reachable
	 * through getTable.
	 */
	public static void setTables(List<Table> tables) {
		Database.tables = tables;
		if(!StringUtil.isEmpty(tables)){
			for(Table table : tables){
				tablesMap.put(table.getName(), table);
			}
		}
	}
	
	/**
	 * A repeated name adds a second list entry, while the map keeps only the latest table.
	 */
	public static void addTable(Table table) {
		if(StringUtil.isEmpty(tables)){
			tables = new ArrayList<Table>();
		}
		tables.add(table);
		tablesMap.put(table.getName(), table);
	}
	
	public static Table getTable(String tableName) {
		if(tablesMap.isEmpty()){
			DBHelper.getInsertTables();
		}
		return tablesMap.get(tableName);
	}

}
