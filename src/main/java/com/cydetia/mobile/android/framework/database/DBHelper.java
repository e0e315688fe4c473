/*
 * Manages the app's SQLite database as a process-wide singleton whose schema and upgrades come
 * from XML files read from /assets. getWriteConn and getReadConn open connections lazily and cache
 * them through getInstance. getInstance takes the name from BaseConfiguration and the version from
 * the string resource app_db_level. onCreate runs the create SQL of every table already registered
 * in Database, all in one transaction. onUpgrade walks every version above the old one, loads that
 * version's XML, sorts its update steps by order and runs each as SQL or as an UpgradeDB class,
 * again in one transaction. Parsing a file's insert section turns it into Table objects and also
 * registers them in Database.
 */
package com.cydetia.mobile.android.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.Exception.MDatabaseInitException;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DBHelper extends SQLiteOpenHelper {

    private static String TAG = DBHelper.class.getSimpleName();

    /**
     * Starts at 1 and is replaced in getInstance by app_db_level. The no-argument getInsertTables
     * reads it, so its result depends on whether getInstance has already run.
     */
    private static int version = 1;

    /**
     * Used only when BaseConfiguration returns a blank database name.
     */
    public static String DB_NAME = "cydetia.db";

    /**
     * The table name from a drop update step is appended to this prefix.
     */
    private static final String DROP_TABLE_PRE = "DROP TABLE IF EXISTS ";

    /**
     * The table name from a clear update step is appended, which deletes every row but keeps the
     * table.
     */
    private static final String CLEAR_TABLE_PRE = "DELETE FROM ";

    /**
     * Created once by getInstance and kept for the rest of the process.
     */
    private static DBHelper database = null;

    /**
     * Cached writable connection; it is reopened through the helper when null or closed.
     */
    private static SQLiteDatabase WriteConn = null;

    private static SQLiteDatabase ReadConn = null;

    /**
     * Overwritten with whatever context each getInstance call passes.
     */
    private static Context context = null;

    DBHelper(Context context, String name, int version) {
        // Passing null as the cursor factory makes SQLite use its default cursors.
        super(context, name, null, version);
    }

    /**
     * The first open creates or upgrades the database file, which runs onCreate or onUpgrade;
     * those may throw MDatabaseInitException.
     */
    public static SQLiteDatabase getWriteConn(Context context) {
        if (WriteConn == null || WriteConn.isOpen() == false) {
            WriteConn = getInstance(context).getWritableDatabase();
        }
        return WriteConn;
    }

    public static SQLiteDatabase getReadConn(Context context) {
        if (ReadConn == null || ReadConn.isOpen() == false) {
            ReadConn = getInstance(context).getReadableDatabase();
        }
        return ReadConn;
    }

    private static DBHelper getInstance(Context mContext) {
        // The context only matters on the first call, which builds the helper; later calls just
        // overwrite the static field.
        context = mContext;
        if (database == null) {
            String dbName        = BaseConfiguration.getAppDBName();
            if (StringUtil.isBlank(dbName)) {
                dbName = DB_NAME;
            }
            // Looks up the resource by name at runtime. If it is missing, the id is 0 and
            // getString throws; a value that is not an integer makes parseInt throw. A value of 0
            // or less is clamped to 1, so "0" becomes version 1.
            version = Integer.parseInt(mContext.getString(mContext.getResources().getIdentifier("app_db_level", "string", mContext.getPackageName())));
            if (version <= 0) {
                version = 1;
            }
            database = new DBHelper(mContext, dbName, version);
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite calls this only when the database file does not exist yet. The list holds
        // whatever tables were registered in Database before this point, for example by
        // getInsertTables.
        List<Table> tables = Database.getTables();
        if (StringUtil.isEmpty(tables) == false) {
            try {
                // One transaction keeps the schema all-or-nothing. endTransaction in finally
                // commits only if setTransactionSuccessful was reached, so any failed statement
                // rolls back every table.
                db.beginTransaction();

                for (Table table : tables) {
                    String sql = table.getCreateSql();
                    if (StringUtil.isBlank(sql) == false) {
                        db.execSQL(sql);
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new MDatabaseInitException("数据库表创建出错", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When newVersion is 1 nothing runs.
        if (newVersion > 1) {
            try {
                db.beginTransaction();
                // Each step reads that version's file. For example, old 2 and new 4 reads
                // database.3.xml and then database.4.xml, in that order.
                for (int i = oldVersion + 1; i <= newVersion; i++) {
                    List<MUpdateDB> sqlList = getUpdateSqls(i);
                    if (StringUtil.isEmpty(sqlList) == false) {
                        // Sorts by the order attribute: blank orders first, then numeric
                        // ascending.
                        ComparatorMUpdateDB comparator = new ComparatorMUpdateDB();
                        Collections.sort(sqlList, comparator);
                        if (StringUtil.isEmpty(sqlList) == false) {
                            // Tables from the same version file's insert section, keyed by name;
                            // building this map also registers them in Database.
                            Map<String, Table> tables = getInsertTables(i);
                            for (MUpdateDB sql : sqlList) {
                                String value = sql.getValue();
                                if (StringUtil.isBlank(value) == false) {
                                    if ("sql".equals(sql.getType())) {
                                        // A create step runs the stored create SQL of the table
                                        // named in value. If that file's insert section has no
                                        // such table, the step does nothing.
                                        if ("create".equalsIgnoreCase(sql.getSubType())) {
                                            Table table = tables.get(value);
                                            if (table != null) {
                                                db.execSQL(table.getCreateSql());
                                            }
                                        } else if ("drop".equalsIgnoreCase(sql.getSubType())) {
                                            db.execSQL(DROP_TABLE_PRE + sql.getValue());
                                        } else if ("clear".equalsIgnoreCase(sql.getSubType())) {
                                            db.execSQL(CLEAR_TABLE_PRE + sql.getValue());
                                        } else {
                                            // Any other subType runs value as raw SQL.
                                            db.execSQL(sql.getValue());
                                        }
                                    } else {
                                        // Any type other than "sql", including a missing type,
                                        // treats value as a class name. The class is built with
                                        // its no-argument constructor, cast to UpgradeDB, and
                                        // upgrade() is called with no arguments while this
                                        // transaction is still open.
                                        String cName      = sql.getValue();
                                        Class<?> classT     = Class.forName(cName);
                                        if (classT == null) {
                                            Logger.W(getClass().getName(), cName + " java升级类不存在");
                                        } else {
                                            UpgradeDB upgradeDB = (UpgradeDB) classT.newInstance();
                                            upgradeDB.upgrade();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Steps for all versions commit together. Any exception rolls all of them back and
                // leaves onUpgrade wrapped in MDatabaseInitException.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new MDatabaseInitException("数据库结构升级出错", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    public static Map<String, Table> getInsertTables() throws AppException {
        // Reads the file for the static version, which is the value getInstance loaded from
        // app_db_level.
        return getInsertTables(version);
    }

    /**
     * Returns null when the file cannot be parsed or has no root element. Otherwise it maps each
     * table name under an insert element to its parsed Table. getElementsByTagName matches
     * descendants at any depth, so nested tags are collected too. A duplicate table name replaces
     * the earlier entry in the map, yet both are passed to Database.addTable.
     */
    private static Map<String, Table> getInsertTables(int level) throws AppException {
        /* 创建表对象 */
        Map<String, Table> tables = new HashMap<String, Table>();
        Document doc = getDBDoc(level);
        if (doc == null) {
            tables = null;
        } else {
            try {
                Element rootElement = doc.getDocumentElement();
                if (rootElement == null) {
                    tables = null;
                } else {
                    NodeList tablesNodes = rootElement.getElementsByTagName("insert");
                    if (tablesNodes == null) {
                        tables = null;
                    } else {
                        for (int i = 0; i < tablesNodes.getLength(); i++) {
                            Element tablesNode = (Element) tablesNodes.item(i);
                            NodeList tableNodes = tablesNode.getElementsByTagName("table");
                            if (tableNodes != null) {
                                for (int j = 0; j < tableNodes.getLength(); j++) {
                                    Element tableNode = (Element) tableNodes.item(j);
                                    Table table       = new Table();
                                    String tableName = tableNode.getAttribute("name");
                                    if (StringUtil.isBlank(tableName) == false) {
                                        table.setName(tableName);
                                    } else {
                                        // A table with a blank name is neither put in the map nor
                                        // registered.
                                        continue;
                                    }
                                    NodeList columnsNodes = tableNode.getElementsByTagName("columns");
                                    if (columnsNodes != null) {
                                        for (int k = 0; k < columnsNodes.getLength(); k++) {
                                            Element columnsNode = (Element) columnsNodes.item(k);
                                            NodeList columnNodes = columnsNode.getElementsByTagName("column");
                                            if (columnNodes != null) {
                                                for (int l = 0; l < columnNodes.getLength(); l++) {
                                                    Element columnNode = (Element) columnNodes.item(l);
                                                    Column column      = new Column();

                                                    String name  = columnNode.getAttribute("name");
                                                    if (StringUtil.isBlank(name) == false) {
                                                        column.setName(name);
                                                    } else {
                                                        // A column without a name aborts the whole parse;
                                                        // the outer catch wraps this exception again.
                                                        throw new MDatabaseInitException(tableName + "数据库结构出错:字段名不存在");
                                                    }

                                                    String type = columnNode.getAttribute("type");
                                                    if (StringUtil.isBlank(type) == false) {
                                                        column.setType(type);
                                                    } else {
                                                        // Columns without a type default to TEXT.
                                                        column.setType("TEXT");
                                                    }

                                                    String length = columnNode.getAttribute("length");
                                                    if (StringUtil.isBlank(length) == false) {
                                                        // A non-numeric length or size throws
                                                        // NumberFormatException, which the outer catch turns
                                                        // into MDatabaseInitException.
                                                        column.setLength(Integer.parseInt(length));
                                                    }

                                                    String size = columnNode.getAttribute("size");
                                                    if (StringUtil.isBlank(size) == false) {
                                                        column.setSize(Integer.parseInt(size));
                                                    }

                                                    String desc = columnNode.getAttribute("desc");
                                                    if (StringUtil.isBlank(desc) == false) {
                                                        column.setDesc(desc);
                                                    }

                                                    String isPK = columnNode.getAttribute("isPK");
                                                    if ("true".equals(isPK)) {
                                                        column.setPK(true);
                                                        // Only the exact string "true" marks a column; the
                                                        // key column's name is also stored on the table.
                                                        table.setPKColumn(name);
                                                    }

                                                    String isFK = columnNode.getAttribute("isFK");
                                                    if ("true".equals(isFK)) {
                                                        column.setFK(true);
                                                    }

                                                    String isMK = columnNode.getAttribute("isMK");
                                                    if ("true".equals(isMK)) {
                                                        column.setMK(true);
                                                        // MK columns go into the table's separate MK list as
                                                        // well as its full column list.
                                                        table.addMKColumn(column);
                                                    }

                                                    table.addColumn(column);
                                                }
                                            }
                                        }
                                        // Runs once all columns of the table are parsed;
                                        // Database.addTable registers the table globally as a side
                                        // effect.
                                        tables.put(tableName, table);
                                        Database.addTable(table);
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                throw new MDatabaseInitException("获取数据库结构出错", e);
            }
        }
        return tables;
    }

    /**
     * Collects every sql element under any update element of that version's file, in document
     * order. Blank attributes stay null. Returns null when the document or its root is
     * unavailable.
     */
    private List<MUpdateDB> getUpdateSqls(int version) throws AppException {
        List<MUpdateDB> sqlList = new LinkedList<MUpdateDB>();
        Document doc = getDBDoc(version);
        if (doc == null) {
            sqlList = null;
        } else {
            try {
                Element rootElement = doc.getDocumentElement();
                if (rootElement == null) {
                    sqlList = null;
                } else {
                    NodeList updateNodes = rootElement.getElementsByTagName("update");
                    if (updateNodes == null) {
                        sqlList = null;
                    } else {
                        for (int i = 0; i < updateNodes.getLength(); i++) {
                            Element updateNode  = (Element) updateNodes.item(i);
                            NodeList sqlNodes   = updateNode.getElementsByTagName("sql");
                            if (sqlNodes != null) {
                                for (int k = 0; k < sqlNodes.getLength(); k++) {
                                    Element sqlNode  = (Element) sqlNodes.item(k);
                                    MUpdateDB updateDB = new MUpdateDB();
                                    String temp      = sqlNode.getAttribute("type");
                                    if (StringUtil.isBlank(temp) == false) {
                                        updateDB.setType(temp);
                                    }

                                    temp = sqlNode.getAttribute("order");
                                    if (StringUtil.isBlank(temp) == false) {
                                        updateDB.setOrder(temp);
                                    }

                                    temp = sqlNode.getAttribute("subType");
                                    if (StringUtil.isBlank(temp) == false) {
                                        updateDB.setSubType(temp);
                                    }

                                    temp = sqlNode.getAttribute("value");
                                    if (StringUtil.isBlank(temp) == false) {
                                        updateDB.setValue(temp);
                                    }
                                    // Entries are added even when value is blank; onUpgrade skips
                                    // those.
                                    sqlList.add(updateDB);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new MDatabaseInitException("获取数据库升级结构出错", e);
            }
        }
        return sqlList;
    }

    /**
     * Version 1 or lower reads database.xml; any other version reads database.<version>.xml. Files
     * are read as class-path resources under /assets. A missing file gives a null stream that
     * parse rejects, and like any parse error this is logged and returns null instead of throwing.
     */
    private static Document getDBDoc(int version) {
        Document doc     = null;
        InputStream is = null;
        try {
            // version 1 uses database.xml, later versions use database.<version>.xml
            if (version <= 1) {
                is = DBHelper.class.getResourceAsStream("/assets/database.xml");
            } else {
                is = DBHelper.class.getResourceAsStream("/assets/database." + version + ".xml");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder        = factory.newDocumentBuilder();
            doc = builder.parse(is);
        } catch (Exception e) {
            Logger.E(TAG, "配置文件(database." + version + ".xml)解析错误", e);
        } finally {
            // Closing in finally releases the stream whether parsing succeeded or not; a close
            // failure is only logged.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Logger.E(TAG, e);
            }
        }
        return doc;
    }

    /**
     * One update step from a sql element. order is kept as text so the comparator can try a
     * numeric comparison first and fall back to text.
     */
    class MUpdateDB {

        private String type;

        private String order;

        private String subType;

        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    class ComparatorMUpdateDB implements Comparator<MUpdateDB> {

        @Override
        public int compare(MUpdateDB lhs, MUpdateDB rhs) {
            String order0 = lhs.getOrder();
            String order1 = rhs.getOrder();
            // entries without an order sort first
            if (StringUtil.isBlank(order0)) {
                if (StringUtil.isBlank(order1)) {
                    return 0;
                } else {
                    return -1;
                }
            }
            if (StringUtil.isBlank(order1)) {
                return 1;
            }
            try {
                return Long.valueOf(order0.trim()).compareTo(Long.valueOf(order1.trim()));
            } catch (NumberFormatException e) {
                // When either value is not a whole number, the untrimmed strings are compared as
                // text.
                return order0.compareTo(order1);
            }
        }
    }
}
