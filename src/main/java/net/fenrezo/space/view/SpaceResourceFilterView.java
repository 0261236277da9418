/*
 * Horizontal bar of three filter labels, for grade, subject and resource type, each opening a
 * drop-down menu when tapped. Label texts and menu options come from a
 * SpaceResourceFragmentDataHelper, and each menu reports the chosen option to the listener set for
 * its label. setHelper must be called before the first tap or updateUI, since both read the helper
 * without a check.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SpaceResourceFragmentDataHelper;

public class SpaceResourceFilterView extends LinearLayout implements View.OnClickListener {
    /**
     * Caps menu height at 300dp; the pixel value is computed once, when the class loads.
     */
    private static final int MAX_HEIGHT = DisplayUtil.dip2px(300);
    TextView mGrade;
    TextView mSubject;
    TextView mType;

    private SpaceResourceFragmentDataHelper mHelper;

    private XLMenuPopup.IMenuOptionListener mGradeListener;
    private XLMenuPopup.IMenuOptionListener mSubjectListener;
    private XLMenuPopup.IMenuOptionListener mTypeListener;

    public SpaceResourceFilterView(Context context) {
        super(context);
        init();
    }

    public SpaceResourceFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpaceResourceFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Each constructor inflates the layout into this view; the lookups below depend on its
        // ids.
        inflate(getContext(), R.layout.view_space_resource_filter, this);

        mGrade = (TextView) findViewById(R.id.tv_filter_class);
        mSubject = (TextView) findViewById(R.id.tv_filter_subject);
        mType = (TextView) findViewById(R.id.tv_filter_type);

        mGrade.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mType.setOnClickListener(this);
    }

    /**
     * No menu opens for an empty option list. The menu is as wide as the tapped label and has a
     * vertical shift of -8dp.
     */
    private void showMenu(View anchor, List<KeyValuePair> options, XLMenuPopup.IMenuOptionListener listener) {
        if (!CommonUtil.isEmpty(options)) {
            new XLMenuPopup.Builder(getContext(), anchor)
                    .setMaxHeight(MAX_HEIGHT)
                    .setOptionList(options)
                    .setWidth(anchor.getWidth())
                    .setShiftY(-DisplayUtil.dip2px(8))
                    .setMenuOptionListener(listener)
                    .build()
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        List<KeyValuePair> menus = null;
        XLMenuPopup.IMenuOptionListener listener = null;
        // The tapped view selects both the helper's option list and the listener; a click from any
        // other view leaves menus null, so nothing is shown.
        if (v == mGrade) {
            menus = mHelper.getGradePair();
            listener = mGradeListener;
        } else if (v == mSubject) {
            menus = mHelper.getSubjectPair();
            listener = mSubjectListener;
        } else if (v == mType) {
            menus = mHelper.getResourceTypePair();
            listener = mTypeListener;
        }
        if (menus != null) {
            showMenu(v, menus, listener);
        }
    }

    public void setGradeListener(XLMenuPopup.IMenuOptionListener gradeListener) {
        mGradeListener = gradeListener;
    }

    public void setHelper(SpaceResourceFragmentDataHelper helper) {
        mHelper = helper;
        updateUI();
    }

    public void setSubjectListener(XLMenuPopup.IMenuOptionListener subjectListener) {
        mSubjectListener = subjectListener;
    }

    public void setTypeListener(XLMenuPopup.IMenuOptionListener typeListener) {
        mTypeListener = typeListener;
    }

    /**
     * Rereads all three label texts from the helper; call it again whenever the helper's texts
     * change.
     */
    public void updateUI() {
        mGrade.setText(mHelper.getGradeText());
        mSubject.setText(mHelper.getSubjectText());
        mType.setText(mHelper.getTypeText());
    }
}
