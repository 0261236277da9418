/*
 * Shows one role's permissions as a caption with an icon above a grid, and hides itself when none
 * of them are checked. Every constructor ends in initView, which inflates the layout into this
 * view and binds the caption and grid. initData must come after construction because it uses those
 * fields. It filters the list, picks the icon from the role string and hands the kept entries to a
 * PermissionGridViewAdapter.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PermissionGridViewAdapter;
import net.fenrezo.space.model.M_ActConfig;

public class PermissionItemView extends RelativeLayout {

    private ScrollViewGridView mGridView;
    private TextView mTextView;

    public PermissionItemView(Context context) {
        this(context, null);
    }

    public PermissionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Keeps only the entries whose getIsChecked value CommonUtil.isOne accepts, in their original
     * order. When CommonUtil.isEmpty reports the input empty it returns null rather than an empty
     * list, so callers must handle both null and empty.
     */
    private ArrayList<M_ActConfig> filterRoleList(ArrayList<M_ActConfig> permissions) {
        ArrayList<M_ActConfig> realPermission = null;
        if (!CommonUtil.isEmpty(permissions)) {
            realPermission = new ArrayList<>();
            for (M_ActConfig permission : permissions) {
                if (CommonUtil.isOne(permission.getIsChecked())) {
                    realPermission.add(permission);
                }
            }
        }
        return realPermission;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view_main, this, true);
        mTextView = (TextView) view.findViewById(R.id.tv_release);
        mGridView = (ScrollViewGridView) view.findViewById(R.id.gv_permission_edit_release);
    }

    public void initData(String role, String desc, ArrayList<M_ActConfig> permissions) {
        ArrayList<M_ActConfig> realPermission = filterRoleList(permissions);
        // A null result and an all-unchecked list both take this branch, so the view collapses to
        // GONE instead of showing an empty grid. This branch is the only place in the class that
        // changes visibility.
        if (CommonUtil.isEmpty(realPermission)) {
            this.setVisibility(GONE);
        } else {
            PermissionGridViewAdapter adapter = new PermissionGridViewAdapter(getContext(), realPermission);
            mTextView.setText(desc);
            // Any role other than the five listed leaves this null, and setCompoundDrawables below
            // then clears any left icon.
            Drawable drawable = null;
            if ("publish".equals(role)) {
                drawable = getResources().getDrawable(R.mipmap.gray_right);
            } else if ("comment".equals(role)) {
                drawable = getResources().getDrawable(R.mipmap.gray_message);
            } else if ("browse".equals(role)) {
                drawable = getResources().getDrawable(R.mipmap.gray_eyes);
            } else if ("praise".equals(role)) {
                drawable = getResources().getDrawable(R.mipmap.gray_thumb);
            } else if ("workCircle".equals(role)) {
                drawable = getResources().getDrawable(R.mipmap.gray_circle);
            }
            if (drawable != null) {
                // setCompoundDrawables draws a drawable only within bounds already set on it, so
                // the bounds are sized to the icon's minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mTextView.setCompoundDrawables(drawable, null, null, null);
            mGridView.setAdapter(adapter);
        }
    }
}
