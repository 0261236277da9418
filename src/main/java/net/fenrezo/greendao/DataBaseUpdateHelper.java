/*
 * Migrates one greenDAO table to its entity's current schema while keeping the values of columns
 * that survive. onUpgrade runs a fixed sequence: copy the existing table into a temporary
 * NAME_TEMP table, drop the table, recreate it through the DAO class's static createTable, copy
 * back the columns both versions share, then drop the copy. The copy must exist before the drop,
 * and restoreData looks for it in the temporary schema because it was made with CREATE TEMPORARY
 * TABLE. DaoConfig supplies the table name and column lists at both ends, and a table that did not
 * exist before is simply created.
 */
package net.fenrezo.greendao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

public class DataBaseUpdateHelper {

    /**
     * Catalog tables queried by isTableExists: the first lists main-schema tables, the second
     * lists tables in the temporary schema.
     */
    private static final String SQLITE_MASTER = "sqlite_master";
    private static final String SQLITE_TEMP_MASTER = "sqlite_temp_master";
    private static final String LOG_TAG = "DataBaseUpdateHelper";

    /***
     * 升级 表
     */
    public static void onUpgrade(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>> aClass) {
        // Wraps the raw SQLite handle in greenDAO's Database type, which the DAO's static table
        // methods expect.
        Database db = new StandardDatabase(sqLiteDatabase);
        Log.d(LOG_TAG, "——————————————update table start—————————————" + aClass.getName());
        generateTempTables(db, aClass);
        // ifExists is true so the drop tolerates a missing table. Create passes false, so the
        // plain CREATE runs right after the drop.
        dropAllTables(db, true, aClass);
        createAllTables(db, false, aClass);
        restoreData(db, aClass);
        Log.d(LOG_TAG, "——————————————update table end—————————————" + aClass.getName());
    }

    private static void createAllTables(Database db, boolean ifNotExists, @NonNull Class<? extends AbstractDao<?, ?>> aClass) {
        Log.d(LOG_TAG, "drop new table ");
        reflectMethod(db, "createTable", ifNotExists, aClass);
    }

    private static void dropAllTables(Database db, boolean ifExists, @NonNull Class<? extends AbstractDao<?, ?>> aClass) {
        Log.d(LOG_TAG, "drop old table ");
        reflectMethod(db, "dropTable", ifExists, aClass);
    }

    private static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>> dao) {
        // DaoConfig built from the DAO class yields the table name and column names.
        DaoConfig tableInfo = new DaoConfig(db, dao);
        String tableName = tableInfo.tablename;

        // With no existing table there is nothing to save, and restoreData later finds no copy and
        // returns.
        if (!isTableExists(db, false, tableName)) {
            Log.d(LOG_TAG, " table is not exist" + dao.getName());
            return;
        }

        try {
            // For table USER the copy is USER_TEMP, the same name restoreData derives.
            String tempTableName = tableInfo.tablename.concat("_TEMP");
            StringBuilder dropTableStringBuilder = new StringBuilder();

            // Clears a copy left over from an earlier run so the CREATE below does not fail on an
            // existing name.
            dropTableStringBuilder.append("DROP TABLE IF EXISTS ").append(tempTableName).append(";");
            Log.d(LOG_TAG, "execSQL :" + dropTableStringBuilder.toString());
            db.execSQL(dropTableStringBuilder.toString());

            StringBuilder insertTableStringBuilder = new StringBuilder();

            // The copy takes all rows and the old column set, and lives in the temporary schema of
            // this connection.
            insertTableStringBuilder.append("CREATE TEMPORARY TABLE ").append(tempTableName);
            insertTableStringBuilder.append(" AS SELECT * FROM ").append(tableName).append(";");
            db.execSQL(insertTableStringBuilder.toString());
            Log.d(LOG_TAG, "execSQL :" + insertTableStringBuilder.toString());
            Log.d(LOG_TAG, "create temp table success");
        } catch (Exception e) {
            e.printStackTrace();
            // Failure is rethrown unchecked, which stops onUpgrade before the original table is
            // dropped.
            throw new RuntimeException(e);
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        List<String> columns = null;
        Cursor c = null;
        try {
            // LIMIT 0 returns no rows but still exposes the column names.
            c = db.rawQuery("SELECT * FROM " + tableName + " limit 0", null);
            if (null != c && c.getColumnCount() > 0) {
                columns = Arrays.asList(c.getColumnNames());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            // Any failure or empty result yields an empty list, never null.
            if (null == columns) {
                columns = new ArrayList<String>();
            }
        }

        return columns;
    }

    /**
     * Joins allColumns with commas, e.g. ID and NAME give "ID,NAME". The last comma is deleted,
     * and an empty array gives "".
     */
    private static String getColumnsStr(DaoConfig tableInfo) {
        if (tableInfo == null) {
            return "no columns";
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < tableInfo.allColumns.length; i++) {
            sb.append(tableInfo.allColumns[i]);
            sb.append(",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    private static boolean isTableExists(Database db, boolean isTemp, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }

        String masterTable = isTemp ? SQLITE_TEMP_MASTER : SQLITE_MASTER;
        // Type and name are bound as arguments; only the catalog name, picked from two constants,
        // is concatenated.
        String sql = "SELECT COUNT(*) FROM " + masterTable  + " WHERE type = ? AND name = ?";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{"table", tableName});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed query counts as "table not found".
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    private static void reflectMethod(Database db, String methodName, boolean isExists, @NonNull Class<? extends AbstractDao<?, ?>> aClass) {
        try {
            // Looks up a method declared on the DAO class itself taking (Database, boolean), as
            // generated greenDAO DAOs declare createTable and dropTable.
            Method method = aClass.getDeclaredMethod(methodName, Database.class, boolean.class);
            // Null receiver: the method is invoked as static.
            method.invoke(null, db, isExists);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>> dao) {
        DaoConfig tableInfo = new DaoConfig(db, dao);
        String tableName = tableInfo.tablename;
        String tempTableName = tableInfo.tablename.concat("_TEMP");

        // The copy was made with CREATE TEMPORARY TABLE, so it is looked up in the temporary
        // catalog.
        if (!isTableExists(db, true, tempTableName)) {
            return;
        }

        try {
            // get all columns from temp table, as data need restore
            List<String> columns = getColumns(db, tempTableName);
            ArrayList<String> intersection = new ArrayList<>(columns.size());

            // Keeps entity columns that the old table also had. Old ID, NAME, AGE and new ID,
            // NAME, EMAIL copy ID and NAME; EMAIL gets its default or NULL, and AGE's values are
            // not restored.
            for (int i = 0; i < tableInfo.properties.length; i++) {
                String columnName = tableInfo.properties[i].columnName;
                if (columns.contains(columnName)) {
                    intersection.add(columnName);
                }
            }

            // With no shared columns no rows are copied, but the temporary table is still dropped
            // below.
            if (intersection.size() > 0) {
                String commaSeparatedColumns = TextUtils.join(",", intersection);
                StringBuilder insertTableStringBuilder = new StringBuilder();
                insertTableStringBuilder.append("INSERT INTO ").append(tableName).append(" (");
                insertTableStringBuilder.append(commaSeparatedColumns);
                insertTableStringBuilder.append(") SELECT ");
                insertTableStringBuilder.append(commaSeparatedColumns);
                insertTableStringBuilder.append(" FROM ").append(tempTableName).append(";");
                db.execSQL(insertTableStringBuilder.toString());
                Log.d(LOG_TAG, "restore data into new table");
            }

            StringBuilder dropTableStringBuilder = new StringBuilder();

            dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);
            db.execSQL(dropTableStringBuilder.toString());
            Log.d(LOG_TAG, "delete temp table");
        } catch (SQLException e) {
            e.printStackTrace();
            // SQL errors propagate to the onUpgrade caller after being printed.
            throw e;
        }
    }

}
