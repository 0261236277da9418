/*
 * Shows a report dialog for a content item and submits the chosen reason. prepare() loads the list
 * of report reasons once, keeps it in the static mArgument, and builds the PopupWindow from it.
 * onResume() subscribes to CircleReportEvent on the RxBus. Each event stores the target id and
 * type and shows the popup centred on rootView. The report button then sends that id and type with
 * the selected reason and the typed text. onPause() unregisters the subscription, so calls must
 * come in onResume/onPause pairs, and prepare must finish before any event can open the popup.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ReportBaseAdapter;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.model.re.ReGetArgument;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Des: 举报的辅助类
 * 1. 申明在需要append的地方  prepare()
 * 2. 需要在resume , pause 中获取事件和取消订阅  onResume onPause
 * <p>
 * 发布帖子等 上传举报id , type
 */
public class ReportHelper {
    /**
     * Static, so it is shared by every instance: once one helper has loaded the reasons, later
     * helpers build their popup without a network call.
     */
    private static String[] mArgument;
    /**
     * Stays null until the reasons are loaded; the event handler uses null as "not ready" and then
     * drops events.
     */
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View rootView;
    private Observable<CircleReportEvent> mDataEventObservable;
    /**
     * Set from the latest CircleReportEvent and read by uploadReport; until the first event it is
     * null, and mReportType below is 0.
     */
    private String mReportId;
    private int mReportType;

    public ReportHelper(View rootView, Context context) {
        this.rootView = rootView;
        this.mContext = context;
    }

    /**
     * 获取举报参数 => 初始化popupWindow
     */
    private void getArgument() {
        // On a cache miss the popup is built only in the success callback, and only if the result
        // has a non-null list. A failure shows just a toast and leaves mPopupWindow null, so
        // report events are ignored until prepare is called again.
        if (mArgument == null) {
            Api.ready
                    .getArgument()
                    .request(new ReqCallBack<ReGetArgument>() {
                        @Override
                        public void onReqFailed(String errMsg) {
                            ToastUtil.shortShow(mContext, errMsg);
                        }

                        @Override
                        public void onReqSuccess(ReGetArgument result) {
                            mArgument = result.getWrapper();
                            if (mArgument != null) {
                                initPopWindow();
                            }
                        }
                    });
        } else {
            initPopWindow();
        }
    }

    /**
     * pop windows 初始化
     * 监听事件
     */

    private void initPopWindow() {
        final ReportBaseAdapter adapter = new ReportBaseAdapter(mContext, mArgument);
        View view = View.inflate(mContext, R.layout.pop_window_report, null);
        // The fourth argument makes the popup focusable, so it takes touch and key input while it
        // covers the whole screen.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        final EditText etReportReason = (EditText) view.findViewById(R.id.et_report_reason);
        TextView tvReport = (TextView) view.findViewById(R.id.tv_report);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        GridView gvReport = (GridView) view.findViewById(R.id.gv_report);
        gvReport.setAdapter(adapter);
        gvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept in the adapter; notifyDataSetChanged redraws the grid so
                // the highlight moves to the tapped cell.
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
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then sends the adapter's selected reason as the title and the
                // EditText content as the detail text.
                mPopupWindow.dismiss();
                uploadReport(adapter.getReportString(), etReportReason.getText().toString());
            }
        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
    }

    /**
     * 提交举报
     *
     * @param title
     * @param report
     */
    private void uploadReport(String title, String report) {
        // Uses whatever id and type the most recent event stored; success only shows a toast.
        Api.ready
                .setReport(mReportType, mReportId, title, report)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        ToastUtil.shortShow(mContext, errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.shortShow(mContext, "举报成功");
                    }
                });
    }

    public void onPause() {
        // Must pass the same observable that onResume registered, because each onResume replaces
        // mDataEventObservable.
        RxBusManager.getInstance().unregister(CircleReportEvent.class, mDataEventObservable);
    }


    public void onResume() {
        mDataEventObservable = RxBusManager.getInstance().register(CircleReportEvent.class);
        // Delivered on the main thread because the handler calls showAtLocation, which touches
        // views.
        mDataEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleReportEvent>() {
                    @Override
                    public void call(CircleReportEvent circleReportEvent) {
                        // If the popup has not been built yet, the event is dropped whole, id and
                        // type included.
                        if (mPopupWindow != null) {
                            mReportId = circleReportEvent.getReportId();
                            mReportType = circleReportEvent.getReportType();
                            // The isShowing check stops a second event from showing the popup
                            // again while it is open, but that event still overwrites the stored
                            // id and type.
                            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                                mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            }
                        }

                    }
                });
    }

    public void prepare() {
        getArgument();
    }
}
