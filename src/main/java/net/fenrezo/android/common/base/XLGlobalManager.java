/*
 * Holds one process-wide instance with a string-keyed map of temporary values, emptied only by
 * clearVariable or removeVariable, plus a helper that ends the app.
 */
package net.fenrezo.android.common.base;

import java.util.HashMap;

import net.fenrezo.android.common.tools.ActivityCollector;

/**
 * 全局临时变量管理类，例如用户信息.
 * 需要在退出登录的时候注意清空数据。
 */
public class XLGlobalManager {
    private static volatile XLGlobalManager mInstance = new XLGlobalManager();

    public HashMap<String, Object> mTempVariable = new HashMap<>();

    public static XLGlobalManager getInstance() {
        return mInstance;
    }

    public void clearVariable() {
        mTempVariable.clear();
    }

    /**
     * A missing key and a key mapped to null both return null; the cast is unchecked, so a wrong
     * type fails where the caller assigns the result.
     */
    public <T> T getTempVariable(String key) {
        if (!mTempVariable.containsKey(key)) {
            return null;
        }
        return (T) mTempVariable.get(key);
    }

    public void putTempVariable(String key, Object value) {
        mTempVariable.put(key, value);
    }

    public boolean containsKey(String key) {
        return mTempVariable.containsKey(key);
    }

    /**
     * True when the key was present, even if its value was null.
     */
    public boolean removeVariable(String key) {
        if (mTempVariable.containsKey(key)) {
            mTempVariable.remove(key);
            return true;
        }
        return false;
    }

    // 将应用退出
    public static void quitApp() {
        // 关闭所有Activity
        ActivityCollector.finishAll();
        // 结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
