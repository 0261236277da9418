/*
 * A titled row that shows one permission category as a grid of options. initData chooses the title
 * icon from the category flag and hands the config list, flag and type to CheckPermissionAdapter,
 * which fills the grid.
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

import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CheckPermissionAdapter;
import net.fenrezo.space.model.M_ActConfig;

public class PermissionEditItemView extends RelativeLayout {
    private ScrollViewGridView mGridView;
    private TextView mTextView;

    public PermissionEditItemView(Context context) {
        this(context, null);
    }

    public PermissionEditItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot set to true, so the layout becomes this view's child and the
        // lookups search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view, this, true);
        mTextView = (TextView) view.findViewById(R.id.tv_release);
        mGridView = (ScrollViewGridView) view.findViewById(R.id.gv_permission_edit_release);
    }

    /**
     * The adapter receives the list, flag and creatType unchanged; this view only sets the title,
     * the icon and the adapter.
     */
    public void initData(String flag, String title, ArrayList<M_ActConfig> actConfigList, String creatType) {
        CheckPermissionAdapter checkPermissionAdapter = new CheckPermissionAdapter(getContext(), actConfigList, flag, creatType);
        Drawable drawable;
        mTextView.setText(title);
        // This is the default icon, so an unknown flag gets the same icon as "publish".
        drawable = getResources().getDrawable(R.mipmap.gray_right);
        if ("publish".equals(flag)) {
            drawable = getResources().getDrawable(R.mipmap.gray_right);
        } else if ("comment".equals(flag)) {
            drawable = getResources().getDrawable(R.mipmap.gray_message);
        } else if ("browse".equals(flag)) {
            drawable = getResources().getDrawable(R.mipmap.gray_eyes);
        } else if ("praise".equals(flag)) {
            drawable = getResources().getDrawable(R.mipmap.gray_thumb);
        } else if ("workCircle".equals(flag)) {
            drawable = getResources().getDrawable(R.mipmap.gray_circle);
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextView.setCompoundDrawables(drawable, null, null, null);
        mGridView.setAdapter(checkPermissionAdapter);
    }
}
