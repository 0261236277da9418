package net.fenrezo.greendao;

import android.content.Context;

import java.util.List;

/**
 *         数据库操作接口
 */

public interface DateBaseInterface {

    /**
     * 打开数据库
     *
     * @param dbName 数据库名称
     */
    void open(String dbName, Context context);

    /**
     * 关闭数据库
     */
    void close();


    /**
     * 删除表下所有的数据
     *
     * @param clazz 表
     */


    void delete(Class<?> clazz);

    /**
     * 删除一条数据
     */

    void delete(Object object);

    /**
     * 插入一条数据
     */
    void insert(Object object);

    /***
     * 插入或者更新
     * @param object
     */
    void insertOrReplace(Object object);

    /***
     * 根据主键，返回一条数据
     * @param tClass
     * @param key 主键
     * @param <T>
     * @return
     */
    <T> T queryById(Class<T> tClass, Object key);

    /***
     * 根据对象，返回一条数据
     * @param t
     * @param <T>
     * @return
     */
    <T> T queryByObject(T t);

    /***
     * 根据其它属性，以及对应的值 返回list
     * @param proName 例如 name
     * @param value
     * @param <T>
     * @return
     */
    <T> List<T> queryByValue(Class<T> tClass, String proName, Object value);

    /***
     * 替换
     * @param object
     */
    void replace(Object object);

    /**
     * Writes changes to an existing row. In XLDataBaseManager, replace makes this same call, so
     * the two behave alike there.
     */
    void update(Object object);
}
