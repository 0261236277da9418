/*
 * Stores remembered logins in a local SQLite table named login, holding a user id, password, head
 * image, auto flag and timestamp per row. One helper bound to the application context is shared
 * through getInstance. Every write first looks the user up with getLoginInfo, then updates the
 * existing row or inserts a new one, which normally keeps one row per user id. Raising the schema
 * version drops and recreates the table, so saved rows do not survive an upgrade.
 */
package net.fenrezo.android.common.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.login.model.M_Login;

/**
 * Note 集中把 用户登陆信息 记录在SQlite中
 */
public class XLSqlLiteUtils extends SQLiteOpenHelper {

    /**
     * Filled on the first getInstance call using double-checked locking; volatile makes the fully
     * built helper visible to other threads.
     */
    private static volatile XLSqlLiteUtils mInstance; // 单例对象

    /**
     * Not final: setDBName changes it, but only helpers built afterwards use the new name, and an
     * existing singleton keeps its database.
     */
    private static String DBNAME = "sqllit.db";     // 数据库名
    /**
     * Any increase triggers onUpgrade, which discards all stored logins.
     */
    private static final int VERSION = 2;     // 数据库版本号

    public XLSqlLiteUtils(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static XLSqlLiteUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (XLSqlLiteUtils.class) {
                if (mInstance == null) {
                    // The application context is kept so the long-lived singleton does not hold on
                    // to an activity.
                    mInstance = new XLSqlLiteUtils(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public static void setDBName(String name) {
        DBNAME = name;
    }

    /**
     * 根据用户ID删除用户数据
     *
     * @param userId 用户ID
     */
    public void delete(String userId) {
        SQLiteDatabase database = getWritableDatabase();
        // Removes every row with that user id, if several exist.
        database.execSQL("delete from login where userid=?", new Object[]{userId});
    }

    /**
     * 根据用户ID返回用户数据
     *
     * @param userId 用户ID
     * @return 返回用户数据
     */
    public M_Login getLoginInfo(String userId) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select userid, password, head, auto,timestamp from login where userid=?", new String[]{userId});
        M_Login login = null;
        // The column check guards the four columns read below; timestamp is selected but not read.
        // Only the first matching row is used, and null is returned when none exists.
        if (cursor != null && cursor.getColumnCount() >= 4) {
            if (cursor.moveToFirst()) {
                login = new M_Login();
                login.setUserId(cursor.getString(0));
                login.setPassword(cursor.getString(1));
                login.setHead(cursor.getString(2));
                // auto is stored as text; only "1" means true, so null or "0" both give false.
                login.setAuto("1".equals(cursor.getString(3)));
            }
            cursor.close();
        }
        return login;
    }

    /**
     * 返回所有登陆过的用户列表
     */
    public List<M_Login> getLoginInfos() {
        List<M_Login> loginInfos = new LinkedList<>();
        SQLiteDatabase database = getReadableDatabase();
        // Rows come back in SQLite's default order, with no sorting by timestamp.
        Cursor cursor = database.rawQuery("select userid, password, head, auto from login", new String[]{});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                M_Login login = new M_Login();
                login.setUserId(cursor.getString(0));
                login.setPassword(cursor.getString(1));
                login.setHead(cursor.getString(2));
                login.setAuto("1".equals(cursor.getString(3)));
                loginInfos.add(login);
            }
            cursor.close();
        }
        return loginInfos;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userid is not unique at the table level; uniqueness relies on the update-or-insert
        // methods below. timestamp is filled automatically on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS login (id integer primary key autoincrement,userid varchar(100), password varchar(100),head varchar(100),auto varchar(100),timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }

    /**
     * 更新用户登陆状态
     *
     * @param userId   用户id
     * @param password 用户密码
     */
    public void updateLogin(String userId, String password) {
        // The lookup decides between update and insert. This variant leaves head and auto
        // unchanged on update and leaves them null on insert.
        M_Login login = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        if (login != null) {
            database.execSQL("update login set password=?,timestamp=CURRENT_TIMESTAMP where userid=?", new Object[]{password, userId});
        } else {
            database.execSQL("insert into login(userid, password) values(?,?)", new Object[]{userId, password});
        }
    }

    /**
     * 更新用户登陆状态
     *
     * @param userId   用户id
     * @param password 用户密码
     */
    public void updateLogin(String userId, String password, String head) {
        M_Login login = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        if (login != null) {
            // auto is forced to "1" in both branches, so saving with a head always sets the auto
            // flag.
            database.execSQL("update login set password=?,head=?,auto=?,timestamp=CURRENT_TIMESTAMP where userid=?", new Object[]{password, head, "1", userId});
        } else {
            database.execSQL("insert into login(userid, password, head,auto) values(?,?,?,?)", new Object[]{userId, password, head, "1"});
        }
    }

    /**
     * 更新用户登陆状态
     *
     * @param userId   用户id
     * @param password 用户密码
     */
    public void updateLogin(String userId, String password, String head, String auto) {
        M_Login login = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        // A null head is stored as an empty string, while auto is written exactly as given.
        head = TextUtils.isEmpty(head) ? "" : head;
        if (login != null) {
            database.execSQL("update login set password=?,head=?,auto=?,timestamp=CURRENT_TIMESTAMP where userid=?", new Object[]{password, head, auto, userId});
        } else {
            database.execSQL("insert into login(userid, password, head,auto) values(?,?,?,?)", new Object[]{userId, password, head, auto});
        }
    }

    public void updateLoginHead(String userId, String head) {
        M_Login login = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        // No row is created for an unknown user, so a head is only saved once an updateLogin call
        // has added that user.
        if (login != null) {
            database.execSQL("update login set head=? where userid=?", new Object[]{head, userId});
        }
    }
}
