/*
 * Shows a share-range picker in a popup: a list backed by CircleShareRangeAdapter plus a progress
 * bar, filled from a server request. getClassData starts the request, and on success dealData
 * turns each returned space into an M_Class row and loads the adapter. The nested builder keeps
 * one popup in static fields, so callers go through getInstance, set the listener, current circle
 * and selected map, take the window from getPopupWindow, and call destroy to release it. A tap on
 * a row updates the adapter's selection and then calls the select listener. The three show methods
 * place the window relative to an anchor view.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleShareRangeAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.re.RE_ShareCircle;
import net.fenrezo.space.util.Api;

public class ShareRangePopWindow extends PopupWindow {

    private Activity mActivity;

    private int width;
    private int height;
    private View contentView;

    /**
     * Called after every row tap, once the adapter has recorded the selection; the click handler
     * calls it without a null check, so it must be set before the list can be tapped.
     */
    public OnSelectListen onSelectListen;

    private ProgressBar progress;

    public M_CircleInfo mCurrentCircle;

    public CircleShareRangeAdapter mCircleShareRangeAdapter;

    /**
     * Rebuilt on each dealData call: allWork holds spaces of type CIRCLE_RANGE_WORK, and allClass
     * holds every kept space that is not work, school, teacher or my-space.
     */
    public List<M_Class> allClass;
    public List<M_Class> allWork;

    public static class PopupWindowBuilder {

        /**
         * Static, like the popup, so each getInstance call returns the same builder until destroy
         * clears both.
         */
        public static PopupWindowBuilder ourInstance;

        /**
         * Holds, as a string, the hash code of the activity given to the most recent getInstance
         * call.
         */
        private static String activityHashCode;

        private static ShareRangePopWindow popupWindow;

        public static PopupWindowBuilder getInstance(Activity activity) {
            if (ourInstance == null) {
                ourInstance = new PopupWindowBuilder();
            }
            // String.valueOf turns a null field into the text "null", which no hash string equals,
            // so the first call always stores the hash.
            String activityHashCode = String.valueOf(activity.hashCode());
            if (!activityHashCode.equals(String.valueOf(PopupWindowBuilder.activityHashCode))) {
                PopupWindowBuilder.activityHashCode = activityHashCode;
            }
            // The popup is built only once, from the first activity seen; later calls with another
            // activity keep the existing window.
            if (popupWindow == null) {
                popupWindow = new ShareRangePopWindow(activity);
            }
            return ourInstance;
        }

        /**
         * Drops the popup's activity and listener references, then clears both statics so the next
         * getInstance builds a new builder and popup.
         */
        public void destroy() {
            if (popupWindow != null) {
                popupWindow.destroy();
            }
            ourInstance = null;
            popupWindow = null;
        }

        /**
         * Requires getInstance since the last destroy; update() reapplies the window's current
         * settings before the popup is returned.
         */
        public ShareRangePopWindow getPopupWindow() {
            popupWindow.update();
            return popupWindow;
        }

        public PopupWindowBuilder setBackgroundDrawable(Drawable d) {
            popupWindow.setBackgroundDrawable(d);
            return this;
        }

        public PopupWindowBuilder setOnSelectListen(OnSelectListen selectListen) {
            popupWindow.onSelectListen = selectListen;
            return this;
        }

        public PopupWindowBuilder setCurrentCircle(M_CircleInfo mCircleInfo) {
            popupWindow.mCurrentCircle = mCircleInfo;
            return this;
        }

        /**
         * The adapter uses this same map object as its selection, so later changes on either side
         * are shared. The first entry whose type is "8" supplies personalSpaceId; with no such
         * entry the adapter keeps its previous value.
         */
        public PopupWindowBuilder setSelectMap(HashMap<String, M_Class> selectMap) {
            popupWindow.mCircleShareRangeAdapter.mSelectedMap = selectMap;
            Set<Map.Entry<String, M_Class>> entrySet = selectMap.entrySet();
            for (Map.Entry<String, M_Class> entry : entrySet) {
                M_Class selectClass = entry.getValue();
                if (selectClass.getType().equals("8")) {
                    popupWindow.mCircleShareRangeAdapter.personalSpaceId = selectClass.getClassid();
                    break;
                }
            }
            return this;
        }
    }

    public ShareRangePopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        // Created before initPopupWindow, because the list view attaches this adapter there.
        mCircleShareRangeAdapter = new CircleShareRangeAdapter(mActivity);
        initPopupWindow();
    }

    public interface OnSelectListen {
        void select();
    }

    private void destroy() {
        mActivity = null;
        onSelectListen = null;
    }

    private void initPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pop_post_circle_share_range, null);
        progress = (ProgressBar) contentView.findViewById(R.id.pb_circle_share_range);
        setContentView(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.circle_share_range_list);
        listView.setAdapter(mCircleShareRangeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter updates its selection for the tapped row first, so the listener sees
                // the new state.
                mCircleShareRangeAdapter.select(view, mCircleShareRangeAdapter.getItem(position));
                onSelectListen.select();

            }
        });
        // The pixel width of 220dp is kept in the width field for showAtDropDownRight; height is
        // 80% of the screen, e.g. 1536 px on a 1920 px screen.
        width = DisplayUtil.dip2px(220);
        setWidth(width);
        setHeight((int) (DisplayUtil.getScreenHeight() * 0.8));
        setTouchable(true);
        setFocusable(true);
        // Being outside-touchable with a background drawable set lets a tap outside the window
        // dismiss it.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationPreview1);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Returns at once; the list is filled later in the success callback. On failure a toast shows
     * the error, or a default text when it is empty, and the popup is dismissed.
     */
    public ShareRangePopWindow getClassData() {
        // Only a parent sends a student id, the current child's; any other role sends null.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        Api.ready.shareSpace(studentId).request(new ReqCallBack<RE_ShareCircle>() {
            @Override
            public void onReqSuccess(RE_ShareCircle result) {
                dealData(result.getWrapper());
            }

            @Override
            public void onReqFailed(String errMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "获取班级失败";
                }
                ToastUtil.shortShow(XLApp.get(), errMsg);
                dismiss();
            }
        });
        return this;
    }

    /**
     * Clears the adapter first, so a repeated call replaces the rows. Rows then go in a fixed
     * order: school, teacher and my-space spaces as received; if any work spaces exist, a header
     * row and then those spaces; a class header, skipped for education managers and staff or when
     * there are no class spaces; and finally the class spaces.
     */
    private void dealData(ArrayList<M_ShareCircle> wrapper) {
        allClass = new ArrayList<>();
        allWork = new ArrayList<>();
        // a parent whose current child has status zero may not share to class or school spaces
        boolean limit = LoginManager.getInstance().isParent()
                && LoginManager.getInstance().getCurChild() != null
                && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
        mCircleShareRangeAdapter.removeAll();
        for (M_ShareCircle circle : wrapper) {
            // Space ids are a type prefix and an id: with class id 42, "1:42" and "15:42" match
            // the user's own class spaces, and with school id 7, "2:7" matches the school space.
            boolean isClassSpace = ("1:" + LoginManager.getInstance().getClassId()).equals(circle.getSpaceId());
            boolean isWalkingClassSpace = ("15:" + LoginManager.getInstance().getClassId()).equals(circle.getSpaceId());
            boolean isSchoolSpace = ("2:" + LoginManager.getInstance().getSchoolId()).equals(circle.getSpaceId());
            if (limit && (isClassSpace || isWalkingClassSpace || isSchoolSpace)) {
                continue;
            }
            M_Class data = new M_Class();
            data.setClassname(circle.getSpaceName());
            data.setClassid(circle.getSpaceId());
            data.setType(String.valueOf(circle.getType()));
            // The my-space row is relabelled only when both its name and its type match.
            if ("我的空间".equals(circle.getSpaceName()) && circle.getType() == SpaceConstant.CIRCLE_MY_SPACE) {
                data.setClassname("个人空间");
            }
            if (circle.getType() == SpaceConstant.CIRCLE_RANGE_SCHOOL || circle.getType() == SpaceConstant.CIRCLE_RANGE_TEACHER
                    || circle.getType() == SpaceConstant.CIRCLE_MY_SPACE) {
                mCircleShareRangeAdapter.add(data);
            } else if (circle.getType() == SpaceConstant.CIRCLE_RANGE_WORK) {
                allWork.add(data);
            } else {
                allClass.add(data);
            }
        }

        if (!CommonUtil.isEmpty(allWork)) {
            // Header rows have class id "0" and no type set, which marks them apart from real
            // spaces.
            M_Class m_class = new M_Class();
            m_class.setClassid("0");
            m_class.setClassname("工作圈只能单独分享");

            mCircleShareRangeAdapter.add(m_class);

            mCircleShareRangeAdapter.addCollection(allWork);
        }

        if (!LoginManager.getInstance().isEducationManager() && !LoginManager.getInstance().isEducationStaff()) {
            if (!CommonUtil.isEmpty(allClass)) {
                M_Class m_class = new M_Class();
                m_class.setClassid("0");
                m_class.setClassname("班级包括学生和家长");

                mCircleShareRangeAdapter.add(m_class);
            }
        }

        mCircleShareRangeAdapter.addCollection(allClass);
        mCircleShareRangeAdapter.notifyDataSetChanged();
        // The progress bar is hidden only here, after the rows are loaded, so it stays visible
        // while the request is pending.
        progress.setVisibility(View.GONE);
    }

    public void show(View view) {
        // A GONE anchor is not used for position; the popup goes to the window's top-left corner
        // instead.
        if (view.getVisibility() == View.GONE) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Opens 10dp up and 10dp left of the anchor's top-left corner.
            showAtLocation(view, Gravity.NO_GRAVITY, location[0] - DisplayUtil.dip2px(10), location[1] - DisplayUtil.dip2px(10));
        }
    }

    public void showAtDropDownLeft(View view) {
        if (view.getVisibility() == View.GONE) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Opens just below the anchor with left edges aligned.
            showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
        }
    }

    public void showAtDropDownRight(View view) {
        if (view.getVisibility() == View.GONE) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Aligns right edges: an anchor at x=100 that is 300 px wide with a 220 px popup gives
            // x = 100 + 300 - 220 = 180, and y is the anchor's bottom.
            showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() - width, location[1] + view.getHeight());
        }
    }
}
