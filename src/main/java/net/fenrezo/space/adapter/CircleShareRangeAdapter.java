/*
 * Lists circles for choosing where to share: rows with class id "0" are group headers, and the
 * rest carry a checkbox. mSelectedMap, keyed by class id, is the shared state: bindView reads it
 * to tick boxes, and addSelect and select write it. When a tap switches between a type 8 or 13
 * circle and circles of other types, select uses personalSpaceId to clear the other kind, then
 * refreshes the list.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.space.R;

public class CircleShareRangeAdapter extends BaseAdapter<M_Class> {
    private class ViewHolder {
        AppCompatCheckBox chk;

        TextView name;
    }

    private class GroupViewHolder {
        TextView name;
    }

    /**
     * Selected circles keyed by class id, so there is at most one entry per id; public so callers
     * can read the final choice.
     */
    public HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    /**
     * Class id of the selected type 8 or 13 circle; null or empty means none, which is what
     * TextUtils.isEmpty checks.
     */
    public String personalSpaceId;

    public CircleShareRangeAdapter(Context context) {
        super(context);
    }

    public void addSelect(M_Class classes) {
        // A duplicate id keeps the object already stored rather than replacing it.
        if (!mSelectedMap.containsKey(classes.getClassid())) {
            mSelectedMap.put(classes.getClassid(), classes);
        }
    }

    @Override
    protected void bindView(View view, int position, M_Class obj) {
        if (getItemViewType(position) == 1) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.chk.setChecked(mSelectedMap.containsKey(obj.getClassid()));
            // Each known type code gets its own label prefix before the name is appended; unknown
            // types get an empty prefix, so the row shows only the class name.
            if ("3".equals(obj.getType())) {
                holder.name.setText("教师圈 - ");
            } else if ("13".equals(obj.getType())) {
                holder.name.setText("工作圈 - ");
            } else if ("2".equals(obj.getType())) {
                holder.name.setText("学校圈 - ");
            } else if ("15".equals(obj.getType())) {
                holder.name.setText("走班制班级 - ");
            } else {
                holder.name.setText("");
            }
            holder.name.append(obj.getClassname());
        } else {
            GroupViewHolder holder = (GroupViewHolder) view.getTag();
            holder.name.setText(obj.getClassname());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Class id "0" marks a group header (type 0), and every other id is a selectable row (type
        // 1).
        return "0".equals(mList.get(position).getClassid()) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_range_group, null);
            GroupViewHolder holder = new GroupViewHolder();
            view.setTag(holder);
            holder.name = (TextView) findViewById(view, R.id.tv_share_range_name);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_range, null);
            ViewHolder holder = new ViewHolder();
            view.setTag(holder);
            holder.chk = (AppCompatCheckBox) findViewById(view, R.id.cb_share_range);
            holder.name = (TextView) findViewById(view, R.id.tv_share_range);
        }
        return view;
    }

    public void select(View view, M_Class clz) {
        // Header rows have no checkbox and their tag is a GroupViewHolder, so they return before
        // the ViewHolder cast.
        if ("0".equals(clz.getClassid())) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Example: with P (type 8) selected, tapping a type 3 circle drops P and empties
        // personalSpaceId, and the toggle below then adds the new circle.
        if (!TextUtils.isEmpty(personalSpaceId) && 8 != ConvertUtil.toInt(clz.getType()) && 13 != ConvertUtil.toInt(clz.getType())) {
            //不能同时选择个人圈与其他圈子
            mSelectedMap.remove(personalSpaceId);
            personalSpaceId = "";
        } else if (!mSelectedMap.containsKey(clz.getClassid()) && (8 == ConvertUtil.toInt(clz.getType()) || 13 == ConvertUtil.toInt(clz.getType()))) {
            //如果有选择其他圈子，再选择个人圈时，先清除其他已选

            mSelectedMap.clear();
            personalSpaceId = clz.getClassid();
        }

        // The toggle runs after the clearing step: tapping an unselected type 8 circle while {A,
        // B} are selected empties the map first, so this adds only that circle.
        if (mSelectedMap.containsKey(clz.getClassid())) {
            mSelectedMap.remove(clz.getClassid());
            holder.chk.setChecked(false);
        } else {
            mSelectedMap.put(clz.getClassid(), clz);
            holder.chk.setChecked(true);
        }

        // Rebinds every row, because the clearing above can untick circles other than the tapped
        // one.
        notifyDataSetChanged();
    }

}
