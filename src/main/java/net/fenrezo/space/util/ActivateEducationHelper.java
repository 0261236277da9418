/*
 * Shows a dialog in which the user picks an activation type and then a summary, and submits the
 * pair to activate a research space. showPopup builds the dialog once through initPopWindow, which
 * wires both spinners and then loads the types with getActivateSpaceType. That call preselects the
 * first type and chains getSummary, which preselects the first summary. Choosing another type
 * clears the summary list and selection and calls getSummary again; that reply is dropped if the
 * type has changed in the meantime. Confirm calls activateSpace, which needs both selections,
 * posts a CreateSpaceEvent on success and closes the dialog.
 */
package net.fenrezo.space.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.model.ActivateSpaceType;
import net.fenrezo.space.model.Summary;
import net.fenrezo.space.model.re.RE_ActivateSpaceType;
import net.fenrezo.space.model.re.ReQuerySummary;
import net.fenrezo.space.model.re.ReTeacherSpace;

/**
 * 激活研学空间
 */
public class ActivateEducationHelper {

    /**
     * Created on the first showPopup and reused afterwards; lists and selections survive a
     * dismiss, so reopening shows them as they were and loads nothing new.
     */
    private Dialog mDialog;
    private ArrayAdapter<ActivateSpaceType> mTypeAdapter;
    private ArrayAdapter<Summary> mNameAdapter;
    private MaterialBetterSpinner mSpnType;
    private MaterialBetterSpinner mSpnName;
    private TextView mTvConfirm;
    private Context mContext;

    /**
     * Current selections: the type comes from a click or from preselection, and the summary is
     * cleared whenever the type changes.
     */
    private ActivateSpaceType mActivateSpaceType;
    private Summary mSummary;

    /**
     * Last lists returned by the server. Spinner click positions index into them, which works
     * because each adapter is filled by addAll from exactly these lists, in the same order.
     */
    private List<ActivateSpaceType> mSpaceTypeList;
    private List<Summary> mSummaryList;

    /**
     * Only stores the context; no view or request exists until showPopup.
     */
    public ActivateEducationHelper(Context context) {
        mContext = context;
    }

    /**
     * Views must be found and the adapters attached before getActivateSpaceType runs, because its
     * callbacks use mSpnType, mTvConfirm and mTypeAdapter.
     */
    private void initPopWindow() {
        mDialog = new Dialog(mContext);
        View contentView = View.inflate(mContext, R.layout.popup_active_education_space, null);
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // setDialog reads the dialog window, so it runs on the new dialog after setContentView.
        setDialog();

        mTvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        mSpnType = (MaterialBetterSpinner) contentView.findViewById(R.id.spn_type_activate_space);
        mSpnName = (MaterialBetterSpinner) contentView.findViewById(R.id.spn_name_activate_space);

        UIUtils.trySetRippleBg(mTvConfirm);
        UIUtils.trySetRippleBg(tvCancel);
        // Both adapters start empty and are filled only by the request callbacks.
        mTypeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, new ArrayList<ActivateSpaceType>());
        mNameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, new ArrayList<Summary>());
        mSpnType.setAdapter(mTypeAdapter);
        mSpnName.setAdapter(mNameAdapter);
        mSpnType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mSummary is reset before the new request, so confirm does nothing while the
                // names load. For example, with type A and summary X chosen, picking type B leaves
                // mSummary null until B's summaries arrive and the first one is preselected.
                mActivateSpaceType = mSpaceTypeList.get(position);
                mNameAdapter.clear();
                mSpnName.clearSelected();
                mSummary = null;
                getSummary(mActivateSpaceType.code);
            }
        });
        mSpnName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mSummaryList, which matches mNameAdapter in order.
                mSummary = mSummaryList.get(position);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateSpace();
            }
        });
        mDialog.show();
        // Types are requested only here, so a failed load is not retried by later showPopup calls.
        getActivateSpaceType();
    }

    /**
     * Does nothing until both mSummary and mActivateSpaceType are set. The third argument is always
     * sent as an empty string.
     */
    private void activateSpace() {
        if (mSummary == null || mActivateSpaceType == null) {
            return;
        }
        // Sends the summary code, the summary name, an empty string and the type code, in that
        // order.
        Api.ready.createResearchSpace(mSummary.getSummaryCode(), mSummary.getSummaryName()
                                      , ""
                                      , mActivateSpaceType.code)
                 .request(new ReqCallBack<ReTeacherSpace>() {
                     @Override
                     public void onReqFailed(String errorMessage) {
                         // An empty error message falls back to the built-in failure text.
                         ToastUtil.shortShow(mContext, TextUtils.isEmpty(errorMessage) ? "激活失败" : errorMessage);
                     }

                     @Override
                     public void onReqSuccess(ReTeacherSpace result) {
                         // Listeners of CreateSpaceEvent are notified before the toast and the
                         // dismiss; on failure the dialog stays open, so the user can confirm
                         // again.
                         RxBusManager.getInstance().post(new CreateSpaceEvent());
                         ToastUtil.shortShow(mContext, "激活成功");
                         mDialog.dismiss();
                     }
                 });
    }

    private void getActivateSpaceType() {
        mSpnType.setLoading(true);
        Api.ready.queryActivateSpaceType()
                 .request(new ReqCallBack<RE_ActivateSpaceType>() {
                     @Override
                     public void onReqFailed(String errorMessage) {
                         // A failure disables confirm and ends the spinner's loading state.
                         mTvConfirm.setEnabled(false);
                         mSpnType.setLoading(false);
                         ToastUtil.shortShow(mContext, TextUtils.isEmpty(errorMessage) ? "获取信息失败" : errorMessage);
                     }

                     @Override
                     public void onReqSuccess(RE_ActivateSpaceType result) {
                         mSpnType.setLoading(false);
                         mTvConfirm.setEnabled(true);
                         // The reply's wrapper is read directly; an empty result takes the same
                         // path as a failure.
                         mSpaceTypeList = result.wrapper;
                         if (!CommonUtil.isEmpty(mSpaceTypeList)) {
                             mTypeAdapter.addAll(mSpaceTypeList);
                             // The first type is preselected and its summaries are requested at
                             // once, so the type load and the summary load run one after the
                             // other.
                             mActivateSpaceType = mSpaceTypeList.get(0);
                             mSpnType.setText(mActivateSpaceType.name);
                             getSummary(mActivateSpaceType.code);
                         } else {
                             // Reuses the failure handler with an empty message, so the default
                             // text is shown and confirm is disabled.
                             onReqFailed("");
                         }
                     }
                 });
    }

    private void getSummary(final String code) {
        mSpnName.setLoading(true);
        Api.ready.querySummary(code)
                 .request(new ReqCallBack<ReQuerySummary>() {
                     @Override
                     public void onReqFailed(String errorMessage) {
                         // The failure path has no code check, so a late failure for an earlier
                         // type still disables confirm and ends the loading state.
                         mSpnName.setLoading(false);
                         mTvConfirm.setEnabled(false);
                         ToastUtil.shortShow(mContext, TextUtils.isEmpty(errorMessage) ? "获取信息失败" : errorMessage);
                     }

                     @Override
                     public void onReqSuccess(ReQuerySummary result) {
                         // Drops replies for a type that is no longer selected. Example: pick A,
                         // then B; if A's reply arrives after B is chosen, code "A" differs from
                         // "B" and the reply is ignored, and the spinner keeps loading until B's
                         // reply arrives.
                         if (mActivateSpaceType == null || !TextUtils.equals(code, mActivateSpaceType.code)) {
                             return;
                         }
                         mSpnName.setLoading(false);
                         mTvConfirm.setEnabled(true);
                         mSummaryList = result.getWrapper();
                         // Clearing again keeps the list from doubling when two replies for the
                         // same code both pass the check, such as when one type is picked twice.
                         mNameAdapter.clear();
                         if (!CommonUtil.isEmpty(mSummaryList)) {
                             mNameAdapter.addAll(mSummaryList);
                             mSummary = mSummaryList.get(0);
                             mSpnName.setText(mSummary.getSummaryName());
                         } else {
                             // An empty list leaves mSummary as it was (null after a type change)
                             // and disables confirm.
                             mSpnName.setError("当前类型空间已全部激活");
                             mTvConfirm.setEnabled(false);
                         }
                     }
                 });
    }


    /**
     * Full width, height taken from the content, centred, and the area behind dimmed to half on
     * the 0 to 1 dim scale.
     */
    private void setDialog() {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = .5f;

        mDialog.getWindow().setAttributes(params);
    }

    /**
     * The first call builds the dialog, shows it and starts loading; later calls only reshow a
     * hidden dialog.
     */
    public void showPopup() {
        if (mDialog == null) {
            initPopWindow();
        } else if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
