/*
 * Tracks a checked flag for each of a fixed number of positions, all false at first, and lets
 * callers set, clear and query them by index or all at once.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxHelper {
    private List<Boolean> checkStatus;

    /**
     * The size is fixed here. Any index outside 0 to size-1 makes set or get throw
     * IndexOutOfBoundsException.
     */
    public CheckBoxHelper(int size) {
        this.checkStatus = new ArrayList<Boolean>(size);
        for (int i = 0; i < size; i++) {
            checkStatus.add(false);
        }
    }

    public void check(int index) {
        checkStatus.set(index, true);
    }

    public void checkAll() {
        for (int i = 0; i < checkStatus.size(); i++) {
            checkStatus.set(i, true);
        }
    }

    public void clear() {
        for (int i = 0; i < checkStatus.size(); i++) {
            checkStatus.set(i, false);
        }
    }

    /**
     * With size 0 both this method and isCheckAll return true.
     */
    public boolean isAllUnCheck() {
        for (Boolean status : checkStatus) {
            if (status) {
                return false;
            }
        }

        return true;
    }

    public boolean isCheck(int index) {
        return checkStatus.get(index);
    }

    public boolean isCheckAll() {
        for (Boolean status : checkStatus) {
            if (!status) {
                return false;
            }
        }
        return true;
    }

    public void unCheck(int index) {
        checkStatus.set(index, false);
    }

}
