/*
 * Controller, not a view, that turns a floating action button into a speed-dial menu. setup stores
 * the button, items and listener, makes a button tap toggle the menu, and builds a full-size
 * overlay in the button's parent with one row per item. The last row is a normal-size button
 * aligned with the original, which is hidden while the menu is open. The other rows are mini
 * buttons that fade in and out with staggered delays. The button handler, expand and collapse
 * share mExpanded and mIsAnimRunning, and expand and collapse need setup to have run first.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class FabMenu {
    private List<MenuItem> mMenu;
    /**
     * Flipped at the start of expand or collapse, not when their animation ends.
     */
    private boolean mExpanded = false;
    /**
     * Set and cleared by the animation callbacks. Only the main button's click handler checks it,
     * so overlay and row taps can still collapse mid-animation.
     */
    private boolean mIsAnimRunning = false;
    private LinearLayout mMenuItemParent;
    private Context mContext;
    private FloatingActionButton mFloatingActionButton;
    private static final String TAG = FabMenu.class.getSimpleName();
    private static final int MENU_ITEM_PARENT_BG = Color.parseColor("#f5f5f5");
    /**
     * Stagger between rows: with three mini rows, collapse starts them at 0, 20 and 40 ms. Each
     * fade lasts ITEM_ANIM_DURATION, so the whole fade takes 120 ms.
     */
    private static final int ITEM_DELAY = 20;
    private static final int ITEM_ANIM_DURATION = 80;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Order matters because initFabButton sets mContext, which the overlay and row inflation then
     * use. Calling setup again reuses the existing overlay after clearing its rows.
     */
    public void setup(FloatingActionButton fab_menu, List<MenuItem> menuItems, OnMenuItemClickListener onMenuItemClickListener) {
        mFloatingActionButton = fab_menu;
        mMenu = menuItems;
        mOnMenuItemClickListener = onMenuItemClickListener;
        initFabButton();
        initMenuItems();
    }

    private void initFabButton() {
        if (mFloatingActionButton == null) {
            return;
        }
        mContext = mFloatingActionButton.getContext();
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during an animation are ignored in both states.
                if (mExpanded && !mIsAnimRunning) {
                    FabMenu.this.collapse();
                } else if (!mExpanded && !mIsAnimRunning) {
                    FabMenu.this.expand();
                }
            }
        });
    }

    private void initMenuItems() {
        initMenuParent();
        addMenuItem();
    }

    private void initMenuParent() {
        // The overlay matches the parent's size and collapses on any tap that misses a row. It
        // stays gone until expand.
        if (mMenuItemParent == null) {
            mMenuItemParent = new LinearLayout(mContext);
            mMenuItemParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mMenuItemParent.setOrientation(LinearLayout.VERTICAL);
            mMenuItemParent.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            mMenuItemParent.setBackgroundColor(MENU_ITEM_PARENT_BG);
            mMenuItemParent.setClipToPadding(false);
            mMenuItemParent.setClipChildren(false);
            mMenuItemParent.setWillNotDraw(true);
            mMenuItemParent.setVisibility(View.GONE);
            mMenuItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                }
            });
            ViewParent parent = mFloatingActionButton.getParent();
            // Only these parent types are accepted. Otherwise the overlay is never attached and
            // padding is skipped, and expand later returns early because the overlay has no
            // parent.
            if (parent instanceof FrameLayout
                    || parent instanceof RelativeLayout
                    || parent instanceof CoordinatorLayout) {
                ViewGroup group = (ViewGroup) parent;
                group.addView(mMenuItemParent);
            } else {
                Log.i(TAG,
                        "MenuItemParent requires that the parent must be a FrameLayout or RelativeLayout or CoordinatorLayout");
                return;
            }

            // Right and bottom padding equal the button's margins, so the bottom-right-gravity
            // rows end exactly where the button sits. The cast requires the button's layout params
            // to be margin params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingActionButton.getLayoutParams();
            mMenuItemParent.setPadding(0, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            mMenuItemParent.bringToFront();
        } else {
            mMenuItemParent.removeAllViews();
        }
    }

    private void addMenuItem() {
        // An empty list or a missing context leaves the overlay without rows.
        if (CommonUtil.isEmpty(mMenu) || mContext == null) {
            return;
        }
        Resources resources = mContext.getResources();
        // Half the size difference centres a mini button over the normal one, e.g. sizes of 168 px
        // normal and 120 px mini give a 24 px right margin.
        int fabMiniRightMargin = (resources.getDimensionPixelOffset(R.dimen.fab_size_normal) - resources.getDimensionPixelOffset(R.dimen.fab_size_mini)) / 2;
        // Vertical gap below each mini row: -12 dp when the main button uses compat padding, 24 dp
        // otherwise.
        final int fabMiniDefaultBottomMargin = DisplayUtil.dip2px(mFloatingActionButton.getUseCompatPadding() ? -12.0F : 24.0F);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int size = mMenu.size();
        for (int i = 0; i < size; i++) {
            // Inflating against the overlay without attaching gives the row LinearLayout margin
            // params, which the casts below rely on. The row is added explicitly further down.
            View menuItem = layoutInflater.inflate(R.layout.fab_menu_item, mMenuItemParent, false);
            TextView tvFunction = (TextView) menuItem.findViewById(R.id.tv_fab_title);
            FloatingActionButton fabMenuItem = (FloatingActionButton) menuItem.findViewById(R.id.fab_menu_item);
            final MenuItem menuItemData = mMenu.get(i);
            tvFunction.setText(menuItemData.title);
            fabMenuItem.setImageResource(menuItemData.drawableRes);
            fabMenuItem
                    .setBackgroundTintList(menuItemData.backgroundColor == 0
                            ? mFloatingActionButton.getBackgroundTintList() : ColorStateList.valueOf(menuItemData.backgroundColor));
            fabMenuItem.setUseCompatPadding(mFloatingActionButton.getUseCompatPadding());
            if (i == size - 1) { // the last menu item
                fabMenuItem.setSize(FloatingActionButton.SIZE_NORMAL);
            } else {
                // Mini rows start invisible, and only the animations change their alpha. The last
                // row keeps alpha 1 and shows whenever the overlay does.
                menuItem.setAlpha(0F);
                fabMenuItem.setSize(FloatingActionButton.SIZE_MINI);
                ((ViewGroup.MarginLayoutParams) menuItem.getLayoutParams()).bottomMargin = fabMiniDefaultBottomMargin;
                ((ViewGroup.MarginLayoutParams) fabMenuItem.getLayoutParams()).rightMargin = fabMiniRightMargin;
            }
            mMenuItemParent.addView(menuItem);
            // Rows get a click handler only if a listener exists during setup. The handler reads
            // the field on each click, so a later setOnMenuItemClickListener reaches rows that
            // already have a handler.
            if (mOnMenuItemClickListener != null) {
                menuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnMenuItemClickListener.onFabMenuItemClick(menuItemData.id);
                        collapse();
                    }
                });
            }
        }
    }

    public void collapse() {
        mExpanded = false;
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        // The upper bound skips the last child, the normal-size row. Index 0 is the top row, so
        // rows fade out from the top first.
        for (int i = 0; i < mMenuItemParent.getChildCount() - 1; i++) {
            View child = mMenuItemParent.getChildAt(i);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(child, "Alpha", 1F, 0F);
            objectAnimator.setDuration(ITEM_ANIM_DURATION);
            objectAnimator.setStartDelay(i * ITEM_DELAY);
            animatorList.add(objectAnimator);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is hidden and the main button restored only once every fade has
                // finished.
                mMenuItemParent.setVisibility(View.GONE);
                mFloatingActionButton.setVisibility(View.VISIBLE);
                mIsAnimRunning = false;
            }
        });
        animatorSet.start();
    }

    public void expand() {
        // Covers the case where the parent type check failed and the overlay was never added.
        if (mMenuItemParent.getParent() == null) {
            return;
        }
        mExpanded = true;
        mMenuItemParent.setVisibility(View.VISIBLE);
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        // Runs bottom-up with a delay of (count - 1 - i) * ITEM_DELAY. With four children, rows 2,
        // 1 and 0 start at 20, 40 and 60 ms.
        for (int i = mMenuItemParent.getChildCount() - 2; i >= 0; i--) {
            View child = mMenuItemParent.getChildAt(i);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(child, "Alpha", 0F, 1F);
            objectAnimator.setDuration(ITEM_ANIM_DURATION);
            objectAnimator.setStartDelay((mMenuItemParent.getChildCount() - 1 - i) * ITEM_DELAY);
            objectAnimator.setInterpolator(new LinearInterpolator());
            animatorList.add(objectAnimator);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimRunning = true;
                // The main button is hidden as soon as the fade starts, leaving the always-opaque
                // last row in its place.
                mFloatingActionButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimRunning = false;
            }
        });
        animatorSet.start();
    }

    public interface OnMenuItemClickListener {
        /**
         * Receives the tapped item's id before the menu collapses.
         */
        void onFabMenuItemClick(int id);
    }

    public static class MenuItem {
        public String title;
        public int drawableRes;
        public int id;
        public int backgroundColor;

        /**
         * Unboxes id, so a null Integer throws; the title becomes empty and the tint is inherited.
         */
        public MenuItem(Integer id, int drawableRes) {
            this(id.intValue(), "", drawableRes, 0);
        }

        public MenuItem(int id, String title, int drawableRes) {
            this(id, title, drawableRes, 0);
        }

        public MenuItem(int id, String title, int drawableRes, int backgroundColor) {
            this.id = id;
            this.title = title;
            this.drawableRes = drawableRes;
            this.backgroundColor = backgroundColor;
        }
    }

    /**
     * True from the moment expand starts until collapse is called.
     */
    public boolean isExpanded() {
        return mExpanded;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }
}
