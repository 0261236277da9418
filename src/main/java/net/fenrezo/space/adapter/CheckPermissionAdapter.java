/*
 * Shows one checkbox per M_ActConfig entry and writes each tick back into that entry's isChecked
 * flag as "1" or "0". getView builds or reuses a CheckBox, enables it only when isCancel is not
 * "0", sets its state from isChecked, and then attaches a listener that hands every change to
 * onCheckedChangedAction. That method writes the flag straight away, except when a Research or
 * Team space ticks the "ALL" role for browse permission, where a confirm popup decides first.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActConfig;

public class CheckPermissionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so the ticks written here land in the caller's own list objects, which is
     * how the caller reads back the selection.
     */
    private ArrayList<M_ActConfig> mArrayList;
    private String mPermissionType;
    private String mSpaceType;

    public CheckPermissionAdapter(
            Context _Context,
            ArrayList<M_ActConfig> _ArrayList,
            String _PermissionType,
            String _SpaceType) {
        this.mContext = _Context;
        this.mArrayList = _ArrayList;
        this.mPermissionType = _PermissionType;
        this.mSpaceType = _SpaceType;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CheckBox mCheckBox = null;

        if (convertView == null) {
            mCheckBox = new CheckBox(mContext);

        } else {

            mCheckBox = (CheckBox) convertView;
        }

            mCheckBox.setText(mArrayList.get(position).getRoleTypeName());
            mCheckBox.setPadding(6,0,0,0);

            //设置 按钮自定义背景
            mCheckBox.setButtonDrawable(R.drawable.permission_check_box_selector);


            if (mArrayList.get(position).getIsCancel().equals("0")) {
                mCheckBox.setEnabled(false);
            }else {
                mCheckBox.setEnabled(true);
            }

            // a recycled view still carries the listener of its previous position
            mCheckBox.setOnCheckedChangeListener(null);

            // Setting the state while no listener is attached keeps binding from writing back to
            // the model or opening the confirm popup; any value other than "0" counts as checked.
            if (mArrayList.get(position).getIsChecked().equals("0")) {
                mCheckBox.setChecked(false);
            }else {
                mCheckBox.setChecked(true);
            }

            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

                    onCheckedChangedAction(buttonView, isChecked, position);

                }
            });

        return mCheckBox;
    }

    private void onCheckedChangedAction(final CompoundButton buttonView, boolean isChecked, final int position) {
        if (isChecked) {
            // Only this combination asks first: the box is already ticked, but the flag is not
            // written until the popup's confirm click, and a cancel unticks the box, which calls
            // back here with isChecked false and so stores "0".
            if (("Research".equals(mSpaceType)
                    || "Team".equals(mSpaceType))
                    && "browse".equals(mPermissionType)
                    && "ALL".equals(mArrayList.get(position).getRoleType())) {
                new XLAlertPopup.Builder(mContext, buttonView)
                        .setContent("设为所有人可浏览后将不能再取消")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean confirmFlag) {
                                if (confirmFlag) { // 确定
                                    mArrayList.get(position).setIsChecked("1");
                                } else { //取消
                                    buttonView.setChecked(false);
                                }
                            }
                        })
                        .build()
                        .show();
            } else {
                mArrayList.get(position).setIsChecked("1");
            }
        } else {
            mArrayList.get(position).setIsChecked("0");
        }
    }
}
