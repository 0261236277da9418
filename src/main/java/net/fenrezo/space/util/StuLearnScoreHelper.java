/*
 * Builds a subject filter popup for a student's learning scores. It fetches the user's subjects
 * through Api.ready.getMySubject and caches them in mSubjectList. It then shows them in an
 * XLMenuPopup headed by an "all courses" option. showStuSubjectFilter shows the popup at once when
 * the cache has entries; otherwise it fetches first and shows the popup from the fetch callback.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.re.RE_MySubjects;

public class StuLearnScoreHelper {
    /**
     * This stays null until a fetch succeeds. getSubjectPair iterates it, so it must only run
     * after a successful fetch.
     */
    private List<M_Subject> mSubjectList;
    /**
     * This holds the most recent request, so a new fetch can cancel one still in flight.
     */
    private XLCall mXLCall;

    private Context mContext;

    public StuLearnScoreHelper(Context context) {
        mContext = context;

    }

    private List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> list = new ArrayList<>();
        // The leading entry has a null key, which stands for no subject filter. Every subject
        // follows it in response order, keyed by subject id.
        list.add(new KeyValuePair(null, "全部课程"));
        for (M_Subject subject : mSubjectList) {
            list.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
        }
        return list;
    }

    private void showPopup(View view, List<KeyValuePair> keyValuePairs, XLMenuPopup.IMenuOptionListener listener) {
        // The popup height is capped at 60% of the screen height. For example, a 2000px screen
        // gives a 1200px maximum.
        new XLMenuPopup.Builder(mContext, view)
                .setOptionList(keyValuePairs)
                .setMenuOptionListener(listener)
                .setMaxHeight((int) (DisplayUtil.getScreenHeight() * 0.6))
                .build()
                .show();
    }

    public void fetchSubjectFilterList(final Callback callback) {
        // The previous request is cancelled so its callback cannot fire after, or overwrite, the
        // result of this newer one.
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
        }
        mXLCall = Api.ready.getMySubject()
                .request(new ReqCallBack<RE_MySubjects>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.shortShow(mContext, "获取课程筛选列表失败");
                    }

                    @Override
                    public void onReqSuccess(RE_MySubjects response) {
                        // A response without a wrapper is handled like a failure. It shows the
                        // error toast and never calls the callback.
                        if (response.wrapper == null) {
                            onReqFailed("");
                            return;
                        }

                        // Null details become an empty list, so getSubjectPair can still iterate.
                        // The popup then shows only the "all courses" entry, and the next
                        // showStuSubjectFilter fetches again because the cache is empty.
                        mSubjectList = response.wrapper.details != null
                                ? response.wrapper.details : new ArrayList<M_Subject>();
                        if (callback != null) {
                            callback.onDataFetched();
                        }
                    }
                });
    }

    public void showStuSubjectFilter(final View view, final XLMenuPopup.IMenuOptionListener listener) {
        if (!CommonUtil.isEmpty(mSubjectList)) {
            showPopup(view, getSubjectPair(), listener);
        } else {
            // The popup appears only after a successful fetch. If the fetch fails, the user sees
            // the toast and no popup.
            fetchSubjectFilterList(new Callback() {
                @Override
                public void onDataFetched() {
                    showPopup(view, getSubjectPair(), listener);
                }
            });
        }
    }

    public interface Callback {
        void onDataFetched();
    }
}
