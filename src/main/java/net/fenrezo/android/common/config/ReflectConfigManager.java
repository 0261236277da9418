/*
 * Calls public methods of classes found by name at run time; the string constants name an IM
 * contact-manager class and its methods. invoke loads the class and scans getMethods, which
 * includes inherited public methods. It takes the first match by name whose parameters pass
 * checkParameters, then calls it on the instance, or statically when the instance is null. Any
 * exception, including a missing class or method, is printed and yields null.
 */
package net.fenrezo.android.common.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Method;

public class ReflectConfigManager {

    //region IM 名称
    public static final String CLASS_IM_CONTACT_MANAGER                        = "net.fenrezo.im.util.helper.contact.ContactManger";

    public static final String IM_CONTACT_MANAGER_GET_INSTANCE                 = "getInstance";         //获取实例
    public static final String IM_CONTACT_MANAGER_REFRESH_CONTACT_LIST         = "refreshContactList";         //刷新联系人列表
    public static final String IM_CONTACT_MANAGER_IS_IN_CONTACT                = "isInContact";         //是否在联系人中
    //endregion

    //region 反射核心
    private static boolean checkParameters(@NonNull Method method, @Nullable Object... objects) {
        int argCount = objects == null ? 0 : objects.length;
        Class[] parameterTypes = method.getParameterTypes();
        if (argCount != parameterTypes.length) {
            return false;
        }
        if (argCount == 0) {
            return true;
        } else {
            int count = 0;
            for (Class<?> type : parameterTypes) {
                if (type == objects[0].getClass()) {   //目前只考虑一个参数的情况
                    count++;
                }
            }
            return count == argCount;
        }

    }

    /**
     * 调用方法
     *
     * @param className  类名 全路径
     * @param methodName 方法名
     * @param instance   实例，若 {@code methodName} 是静态方法，则为null。
     * @param objects    方法参数
     * @return 返回值，若没有或者调用失败或者异常则为null
     */
    public static Object invoke(String className, String methodName, Object instance, Object... objects) {
        try {
            Class<?> clazz = Class.forName(className);

            Method method = null;
            Method[] methods = clazz.getMethods();  //获取public修饰的方法
            for (Method item : methods) {
                if (methodName.equals(item.getName())) {
                    if (checkParameters(item, objects)) {
                        method = item;
                        break;
                    }
                }
            }
            // Thrown only to reach the catch below, so a missing method also ends as a printed
            // stack trace and a null result.
            if (method == null) {
                throw new NoSuchMethodException("No such method '" + methodName + "' in " + className);
            } else {
                return method.invoke(instance, objects);  //第一个参数为实例对象
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 调用静态方法
     */
    public static Object staticInvoke(String className, String methodName, Object... objects) {
        return invoke(className, methodName, null, objects);
    }
    //endregion

}
