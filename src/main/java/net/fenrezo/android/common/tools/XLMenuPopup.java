/*
 * Builds a simple option menu on a PopupWindow from a list of key/value options, either as a
 * drop-down list sized to its rows or as a full-screen overlay of stacked rows. The private
 * constructor, reached through Builder.build, creates the window at once, with buildPopupWindow
 * choosing the style; the drop-down path measures every row through measureContentWidth to size
 * the window. Later show calls reuse that same window. A row click reports its key and value to
 * the listener, if one is set, and then dismisses.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.KeyValuePair;

/**
 * 只是简易版的PopupWindow, 复杂的见
 * XLPopup
 */

public class XLMenuPopup {
    /**
     * Shadow padding in pixels: both values are added on each side of the measured drop-down
     * content, and SHADOW_Y is also subtracted from the y shift when showing so the padding
     * overlaps the anchor.
     */
    private static final int SHADOW_Y = DisplayUtil.dip2px(8);
    private static final int SHADOW_X = DisplayUtil.dip2px(12);

    private final Context mContext;
    private final View mAnchorView;
    private final List<KeyValuePair> mOptionList;
    private final int mWidth;
    private final int mMaxHeight;
    private final int mShiftX;
    private final int mShiftY;
    private final IMenuOptionListener mMenuOptionListener;
    private final Style mStyle;
    /**
     * Created in the constructor and kept, so every show displays the same window and option
     * views; show rebuilds it only if it is null.
     */
    private PopupWindow mPopupWindow;

    /**
     * The option list is read here, during construction, so setOptionList must have been called
     * with a non-null list before Builder.build.
     */
    private XLMenuPopup(Context context, View anchorView, List<KeyValuePair> optionList, int width, int maxHeight, int shiftX, int shiftY, IMenuOptionListener menuOptionListener, Style style) {
        mContext = context;
        mAnchorView = anchorView;
        mOptionList = optionList;
        mWidth = width;
        mMaxHeight = maxHeight;
        mShiftX = shiftX;
        mShiftY = shiftY;
        mMenuOptionListener = menuOptionListener;
        mStyle = style;
        mPopupWindow = buildPopupWindow();
    }

    private PopupWindow buildPopupWindow() {
        return Style.BOTTOM == mStyle ? buildBottomPopupWindow() : buildDropDownPopupWindow();
    }

    private PopupWindow buildDropDownPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_list, null);

        // Focusable lets the window take key events such as back; the transparent ColorDrawable
        // background is what PopupWindow relies on to dismiss on outside touches.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        initDropDownOptionList(contentView, popupWindow);
        return popupWindow;
    }

    private PopupWindow buildBottomPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_bottom, null);

        // Fills the screen so the content view acts as a backdrop: a tap anywhere outside a row
        // dismisses, while each row handles its own click.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        initBottomOptionList(contentView, popupWindow);
        return popupWindow;
    }

    private void initBottomOptionList(View contentView, final PopupWindow popupWindow) {
        LinearLayout llOptionContainer = (LinearLayout) contentView.findViewById(R.id.ll_option_container);

        // Rows are added in list order with a 1 px gray divider after every row except the last,
        // so three options give five children in the container.
        for (int i = 0; i < mOptionList.size(); i++) {
            final KeyValuePair option = mOptionList.get(i);

            TextView tvOption = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pop_menu_bottom_item, llOptionContainer, false);
            tvOption.setText(option.getValue());
            tvOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the click then only dismisses the window.
                    if (mMenuOptionListener != null) {
                        mMenuOptionListener.onMenuClick(option.getKey(), option.getValue());
                    }

                    popupWindow.dismiss();
                }
            });
            llOptionContainer.addView(tvOption);

            if (i != mOptionList.size() - 1) {
                View view = new View(mContext, null);
                view.setBackgroundColor(Color.GRAY);
                llOptionContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
        }
    }

    private void initDropDownOptionList(View contentView, final PopupWindow popupWindow) {
        ListView lvPopMenu = (ListView) contentView.findViewById(R.id.lv_pop_menu_list);
        // As ArrayAdapter does, each row shows the item's toString() in tv_item_pop_menu; the key
        // is only delivered on click.
        final ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<>(mContext, R.layout.pop_menu_list_item, R.id.tv_item_pop_menu, mOptionList);
        lvPopMenu.setAdapter(adapter);
        lvPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMenuOptionListener != null) {
                    // The position indexes mOptionList directly because the adapter is backed by
                    // that same list and the ListView has no header rows.
                    KeyValuePair option = mOptionList.get(position);
                    mMenuOptionListener.onMenuClick(option.getKey(), option.getValue());
                }
                popupWindow.dismiss();
            }
        });

        int[] contentSize = measureContentWidth(adapter);

        // Width 0 (the Builder default) or WRAP_CONTENT means the widest row plus SHADOW_X on both
        // sides; any other value, MATCH_PARENT included, is used as given.
        if (mWidth == 0 || mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            popupWindow.setWidth(contentSize[0] + SHADOW_X * 2);
        } else {
            popupWindow.setWidth(mWidth);
        }

        // The cap applies only when mMaxHeight is positive and below the padded content height;
        // e.g. three 40 px rows with a 10 px SHADOW_Y give 140, so maxHeight 100 yields 100, while
        // maxHeight 0 or 200 yields 140.
        if (mMaxHeight > 0 && mMaxHeight < contentSize[1] + SHADOW_Y * 2) {
            popupWindow.setHeight(mMaxHeight);
        } else {
            popupWindow.setHeight(contentSize[1] + SHADOW_Y * 2);
        }
    }

    /**
     * Measures every adapter row with UNSPECIFIED specs, so each reports its natural size, and
     * returns {widest row, summed height}; an empty adapter returns {0, 0}, leaving only the
     * shadow padding.
     */
    private int[] measureContentWidth(ListAdapter adapter) {

        int[] listSize = new int[2];

        int maxWidth = 0;
        int totalHeight = 0;
        ViewGroup measureParent = null;

        int width;
        View itemView = null;
        int height;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int count = adapter.getCount();
        int viewType = 0;
        for (int i = 0; i < count; i++) {

            final int positionType = adapter.getItemViewType(i);
            // A row view may be passed back as convertView only for rows of the same view type, so
            // a type change drops it and the adapter inflates a fresh one.
            if (positionType != viewType) {
                viewType = positionType;
                itemView = null;
            }

            // A throwaway FrameLayout, created on first use and never attached, serves as the
            // parent so rows inflated against it get layout params.
            if (measureParent == null) {
                measureParent = new FrameLayout(mContext);
            }

            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            width = itemView.getMeasuredWidth();
            height = itemView.getMeasuredHeight();
            if (width > maxWidth) {
                maxWidth = width;
            }
            totalHeight += height;
        }
        listSize[0] = maxWidth;
        listSize[1] = totalHeight;

        return listSize;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        // BOTTOM centres the full-screen window by the shifts; the drop-down sits under the
        // anchor, raised by SHADOW_Y so its top padding overlaps the anchor's bottom edge.
        if (Style.BOTTOM == mStyle) {
            mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, mShiftX, mShiftY);
        } else {
            mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY - SHADOW_Y);
        }
    }

    /**
     * Places the window at the given gravity for either style, still taking SHADOW_Y off the y
     * shift.
     */
    public void showAtLocation(int gravity) {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        mPopupWindow.showAtLocation(mAnchorView, gravity, mShiftX, mShiftY - SHADOW_Y);
    }

    public interface IMenuOptionListener {
        void onMenuClick(String key, String value);
    }

    public enum Style {
        DROPDOWN, BOTTOM
    }

    public static class Builder {
        private Context mContext;

        private View mAnchorView;

        private List<KeyValuePair> mOptionList;
        private IMenuOptionListener mMenuOptionListener;

        private int mShiftX;
        private int mShiftY;
        private int mWidth;
        private int mMaxHeight;

        private Style mStyle;

        /**
         * Defaults are DROPDOWN style, width 0 (wrap to content), max height 0 (no cap), zero
         * shifts and no listener; the option list has no default.
         */
        public Builder(Context context, View anchorView) {
            mContext = context;
            mAnchorView = anchorView;
            mStyle = Style.DROPDOWN;
        }

        public XLMenuPopup build() {
            return new XLMenuPopup(mContext, mAnchorView, mOptionList, mWidth, mMaxHeight, mShiftX, mShiftY,
                    mMenuOptionListener, mStyle);
        }

        public Builder setMaxHeight(int maxHeight) {
            this.mMaxHeight = maxHeight;
            return this;
        }

        public Builder setMenuOptionListener(IMenuOptionListener menuOptionListener) {
            this.mMenuOptionListener = menuOptionListener;
            return this;
        }

        public Builder setOptionList(List<KeyValuePair> optionList) {
            this.mOptionList = optionList;
            return this;
        }

        public Builder setShiftX(int shiftX) {
            this.mShiftX = shiftX;
            return this;
        }

        public Builder setShiftY(int shiftY) {
            this.mShiftY = shiftY;
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }
    }
}
