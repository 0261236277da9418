/*
 * Adds asynchronous loading and selection queries on top of ContactGroupDataHelper. getDataAsync
 * runs the subclass's getDataSync on the inherited executor, and callBackMain, which a subclass
 * can call when it is done, posts the groups from mGroupMapSet to the main thread. The listener is
 * held weakly, so a listener that has been collected simply gets no callback. The query methods
 * read the current check state and build new lists each time.
 */
package net.fenrezo.im.util.helper.contact;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

public abstract class SelectContactGroupDataHelper extends ContactGroupDataHelper {

    /**
     * Weak, so registering a listener here does not keep it alive.
     */
    private WeakReference<OnDataPrepared> mOnDataPrepared;

    public void setOnDataPrepared(OnDataPrepared onDataPrepared) {
        mOnDataPrepared = new WeakReference<>(onDataPrepared);
    }

    public void getDataAsync() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getDataSync();
            }
        });
    }

    protected void callBackMain() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Skips the callback both when no listener was ever set and when it has been
                // collected.
                if (mOnDataPrepared != null && mOnDataPrepared.get() != null) {
                    mOnDataPrepared.get().onPrepared(mGroupMapSet.getArray());
                }
            }
        });
    }

    protected abstract void getDataSync();

    public ArrayList<ContactGroup> getCheckGroups() {
        ArrayList<ContactGroup> checkGroups = new ArrayList<>();
        Iterator<ContactGroup> iterator = mGroupMapSet.iterator();
        while (iterator.hasNext()) {
            ContactGroup next = iterator.next();
            // Only fully checked groups are returned; partly checked ones are left out.
            if (next.checkStatus() == ContactGroup.CHECK_ALL) {
                checkGroups.add(next);
            }
        }
        return checkGroups;
    }

    public ArrayList<String> getCheckIds() {
        ArrayList<String> checkIds = new ArrayList<>();
        // Maps each checked user to its id, in the order getCheckedContactUser returns them.
        List<ContactUser> checkedContactUser = getCheckedContactUser();
        for (ContactUser contactUser : checkedContactUser) {
            checkIds.add(contactUser.getUserId());
        }
        return checkIds;
    }

    public ArrayList<String> getCheckSchoolIds() {
        ArrayList<String> checkIds = new ArrayList<>();
        // Same mapping as getCheckIds, but over the entries from getCheckedContactSchool.
        List<ContactUser> checkedContactSchool = getCheckedContactSchool();
        for (ContactUser school : checkedContactSchool) {
            checkIds.add(school.getUserId());
        }
        return checkIds;
    }

    public interface OnDataPrepared {
        void onPrepared(List<ContactGroup> contactGroups);
    }

}
