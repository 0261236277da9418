/*
 * Shows a centered popup where the user picks a ban duration and bans a target user. The duration
 * options come from one server request and are kept in mArgument, so they are fetched again only
 * until a fetch succeeds. prepare can fetch them and build the popup ahead of time without showing
 * it. showBanPopup stores the target fields and then fetches, builds or reshows the popup as
 * needed. The ban button sends the request with the duration selected in the adapter and reports
 * the outcome in a toast.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.BanAdapter;
import net.fenrezo.space.model.re.RE_GetBannedHour;

public class BanHelper {

    /**
     * Anchor for showAtLocation; the popup is always centered on it with zero offsets.
     */
    private View mRootView;
    /**
     * Duration options from the server; null until the first successful fetch.
     */
    private String[] mArgument;
    /**
     * Target fields, written by showBanPopup and read only when the ban button is clicked.
     */
    private String banUserId;
    private int relationType;
    private String relationId;
    private String evaluationId;
    private Context mContext;

    /**
     * Null until initPopWindow first runs, which only happens after mArgument is loaded.
     */
    private PopupWindow mPopupWindow;

    public BanHelper(View rootView, Context context) {
        this.mRootView = rootView;
        this.mContext = context;
    }

    /**
     * Sends the ban request asynchronously; the only feedback is a toast, with the server's
     * message on failure or a fixed fallback text when that message is empty.
     */
    private void banUser(String userId, String hour, int relationType, String relationId, String evaluationId) {
        Api.ready.banUser(userId, hour, relationType, relationId, evaluationId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result wrapper) {
                ToastUtil.shortShow(mContext, "禁言成功");
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.shortShow(mContext, TextUtils.isEmpty(errorMessage) ? "禁言失败" : errorMessage);
            }
        });
    }

    /**
     * needShow is true from showBanPopup and false from prepare, so a failed background preload
     * stays silent while a failed user request shows a toast.
     */
    private void getArgument(final boolean needShow) {
        if (mArgument == null) {
            Api.ready.getBannedHour().request(new ReqCallBack<RE_GetBannedHour>() {
                @Override
                public void onReqSuccess(final RE_GetBannedHour wrapper) {
                    mArgument = wrapper.wrapper;
                    // A success with a null payload is routed to the failure path, and mArgument
                    // stays null so the next call retries the fetch.
                    if (mArgument == null) {
                        onReqFailed("获取禁言时长失败");
                        return;
                    }
                    initPopWindow(needShow);
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    if (needShow) {
                        ToastUtil.shortShow(mContext, TextUtils.isEmpty(errorMessage) ? "获取禁言时长失败" : errorMessage);
                    }
                }
            });
        } else {
            initPopWindow(needShow);
        }
    }


    /**
     * Builds the popup once and reuses it on later calls. The ban button reads banUserId and the
     * related fields when it is clicked, so a reused popup always bans the target from the latest
     * showBanPopup call.
     */
    private void initPopWindow(final boolean needShow) {
        // Reuse path: the popup and adapter already exist, so only show it if asked and not
        // already visible.
        if (mPopupWindow != null) {
            if (needShow && !mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
            }
            return;
        }
        final BanAdapter adapter = new BanAdapter(mContext, mArgument);

        View contentView = View.inflate(mContext, R.layout.pop_window_ban, null);
        // Fills the whole window and is focusable, so touches go to the popup rather than the
        // screen behind it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tvBan = (TextView) contentView.findViewById(R.id.tv_ban);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        GridView gvBan = (GridView) contentView.findViewById(R.id.gv_ban);

        UIUtils.trySetRippleBg(tvBan);
        UIUtils.trySetRippleBg(tvCancel);

        gvBan.setAdapter(adapter);

        gvBan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected duration is kept in the adapter; notifyDataSetChanged redraws the
                // grid to show the new selection.
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tvBan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request starts; the result arrives later only
                // as a toast.
                mPopupWindow.dismiss();
                banUser(banUserId, adapter.getBanHourString(), relationType, relationId, evaluationId);
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        if (needShow) {
            mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Preloads the durations and builds the popup without showing it, so a later showBanPopup can
     * open it at once.
     */
    public void prepare() {
        getArgument(false);
    }

    public void showBanPopup(String banUserId, int relationType, String relationId, String evaluationId) {
        this.banUserId = banUserId;
        this.relationType = relationType;
        this.relationId = relationId;
        this.evaluationId = evaluationId;
        // A null popup means the durations were never fetched or the fetch failed; getArgument
        // handles both cases, and the target fields are already set before its asynchronous fetch
        // completes.
        if (mPopupWindow == null) {
            getArgument(true);
        } else {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
            }
        }
    }
}
