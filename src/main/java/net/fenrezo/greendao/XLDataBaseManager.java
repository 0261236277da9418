/*
 * Serves as the process-wide greenDAO access point. open builds one OpenHelper for a named
 * database, and every later call wraps a fresh DaoMaster and DaoSession around that helper's
 * database, so nothing works before open or after close. Each public operation runs while holding
 * the instance's lock. Lookups find DAO properties at run time: by primary key, by a key read from
 * an entity's own field, or by property name and value. They return null when the key or property
 * cannot be resolved or when an error is caught.
 */
package net.fenrezo.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.util.List;

import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class XLDataBaseManager implements DateBaseInterface {
    /**
     * 本地的数据库操作类
     */
    private DaoMaster.OpenHelper openHelper;

    private static XLDataBaseManager instance;

    /**
     * Creates the instance lazily on first use and returns the same one afterwards.
     */
    public static XLDataBaseManager getInstance() {
        if (instance == null) {
            instance = new XLDataBaseManager();
        }
        return instance;
    }

    /**
     * Throws unless open has run since the last close.
     */
    private DaoSession getReadableSession() {
        if (openHelper == null) {
            throw new RuntimeException("DaoMaster.OpenHelper is null ,because database is unopened");
        }
        return new DaoMaster(openHelper.getReadableDatabase()).newSession();
    }

    private DaoSession getWritableSession() {
        if (openHelper == null) {
            throw new RuntimeException("DaoMaster.OpenHelper is null ,because database is unopened");
        }
        return new DaoMaster(openHelper.getWritableDatabase()).newSession();
    }

    /**
     * A non-null key wins over obj; obj is read only when key is null. Returns null when both are
     * null, when tClass is null, or when no primary-key property exists.
     */
    private <T> T queryById(Class<T> tClass, Object key, T obj) throws IllegalAccessException, NoSuchFieldException {
        if (key != null || obj != null) {
            if (tClass != null) {
                DaoSession session = getReadableSession();
                AbstractDao dao = session.getDao(tClass);
                try {
                    Property[] resultProperties = dao.getProperties();
                    for (Property property : resultProperties) {
                        if (property.primaryKey) {
                            Object keyValue = null;
                            if (key != null) {
                                keyValue = key;
                            } else {
                                final Class<?> beanClass = obj.getClass();
                                // Class.getField sees only public fields, so the entity must
                                // expose its key field under the property name.
                                keyValue = beanClass.getField(property.name).get(obj);
                            }
                            // The first primary-key property decides the query. Errors inside this
                            // block, including unique() seeing several rows, are printed and yield
                            // null.
                            return (T) dao.queryBuilder().where(property.eq(keyValue)).unique();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    @Override
    public void open(String dbName, Context context) {
        synchronized (this) {
            // A second open is ignored until close, even with another database name.
            if (openHelper == null) {
                openHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), dbName);
            }
        }
    }

    @Override
    public void close() {
        synchronized (this) {
            // Nulls the helper so that later calls throw until open runs again.
            if (openHelper != null)
                openHelper.close();
            openHelper = null;

        }
    }

    @Override
    public void delete(Class<?> clazz) {
        synchronized (this) {
            getWritableSession().deleteAll(clazz);
        }

    }

    @Override
    public void delete(Object object) {
        synchronized (this) {
            getWritableSession().delete(object);
        }
    }

    @Override
    public void insert(Object object) {
        synchronized (this) {
            getWritableSession().insert(object);
        }
    }


    @Override
    public void insertOrReplace(Object object) {
        try {
            synchronized (this) {
                getWritableSession().insertOrReplace(object);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public <T> T queryById(Class<T> tClass, Object id) {
        synchronized (this) {
            T t = null;
            try {
                t = queryById(tClass, id, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return t;
        }
    }

    @Override
    public <T> T queryByObject(T t) {
        synchronized (this) {
            try {
                // 以对象自身的类型查询
                Class<T> tClass = t == null ? null : (Class<T>) t.getClass();
                return queryById(tClass, null, t);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    @Override
    public <T> List<T> queryByValue(Class<T> tClass, String propertyName, Object value) {
        synchronized (this) {
            List<T> tList = null;
            // Obtained outside the try, so calling this on an unopened manager throws instead of
            // returning null.
            DaoSession session = getReadableSession();
            AbstractDao dao = session.getDao(tClass);
            try {
                Property[] resultProperties = dao.getProperties();
                for (Property property : resultProperties) {
                    // Matches the entity property name such as name, not the column name. With no
                    // match the result stays null rather than an empty list.
                    if (property.name.equals(propertyName)) {
                        tList = dao.queryBuilder().where(property.eq(value)).list();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tList;
        }

    }

    @Override
    public void update(Object object) {
        synchronized (this) {
            getWritableSession().update(object);
        }
    }

    @Override
    public void replace(Object object) {
        synchronized (this) {
            // Goes through the session's update, exactly as update(Object) does.
            getWritableSession().update(object);
        }

    }


}
