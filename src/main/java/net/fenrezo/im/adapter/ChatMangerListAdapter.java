/*
 * Feeds a grid of chat members that ends in tool cells after the real members: a delete cell
 * followed by an add cell when isHolder is true, or just an add cell otherwise. The constructor
 * appends these cells to the list it is given, so the caller's own list grows, and clearAndAddAll
 * rebuilds the list in the same order. convert draws tool cells from local icons and loads member
 * avatars asynchronously. The ImageView tag records which kind of cell the view currently shows,
 * so an avatar that arrives after the view has been reused for a tool cell is ignored.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactTools;
import net.fenrezo.im.model.contact.ContactUser;

public class ChatMangerListAdapter extends CommonAdapter<ContactUser> {

    private boolean isHolder;

    public ChatMangerListAdapter(Context context, List<ContactUser> datas, int layoutId, boolean isHolder) {
        super(context, datas, layoutId);
        this.isHolder = isHolder;
        // 10801: delete tool item, 10802: plus tool item
        if (isHolder) {
            datas.add(new ContactTools(ContactTools.TOOL_DELETE));
            datas.add(new ContactTools(ContactTools.TOOL_ADD));
        } else {
            datas.add(new ContactTools(ContactTools.TOOL_ADD));
        }
    }

    /**
     * Replaces the members wholesale and re-adds the tool cells at the end, so the incoming list
     * should hold members only, or the tool cells appear twice.
     */
    public void clearAndAddAll(List<ContactUser> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        if (isHolder) {
            mDataList.add(new ContactTools(ContactTools.TOOL_DELETE));
            mDataList.add(new ContactTools(ContactTools.TOOL_ADD));
        } else {
            mDataList.add(new ContactTools(ContactTools.TOOL_ADD));
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final ContactUser item) {
        final ImageView imageView = holder.getView(R.id.iv_member_head);
        // Tagging on every bind lets avatar callbacks started by an earlier binding of this
        // recycled view see what the view shows now.
        imageView.setTag(item.getType());
        switch (item.getType()) {
            case ContactTools.TOOL_DELETE:
                holder.setImageResource(R.id.iv_member_head, R.mipmap.ic_member_delete);
                holder.setVisible(R.id.tv_member_name, View.GONE);
                imageView.setBackgroundResource(R.drawable.selector_white_gray);
                break;
            case ContactTools.TOOL_ADD:
                holder.setImageResource(R.id.iv_member_head, R.mipmap.ic_member_plus);
                holder.setVisible(R.id.tv_member_name, View.GONE);
                imageView.setBackgroundResource(R.drawable.selector_white_gray);
                break;
            default:
                holder.setVisible(R.id.tv_member_name, true);
                ImageManager.loadDrawable(mContext, item.getUserIcon(), new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        // When the recycled view now shows a tool cell, the late avatar is dropped
                        // so it cannot replace the tool icon.
                        int tag = (int) imageView.getTag();
                        if (tag == ContactTools.TOOL_ADD || tag == ContactTools.TOOL_DELETE) {
                            return;
                        }
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onFail() {
                        // The same guard applies on failure, so the grey placeholder never covers
                        // a tool icon.
                        int tag = (int) imageView.getTag();
                        if (tag == ContactTools.TOOL_ADD || tag == ContactTools.TOOL_DELETE) {
                            return;
                        }
                        imageView.setImageResource(R.mipmap.avatar_circle_gray);
                    }
                });
                if (!TextUtils.isEmpty(item.getUserName())) {
                    holder.setText(R.id.tv_member_name, item.getUserName());
                }
                // Tool cells set a selector background, so member cells reset it to transparent
                // after reuse.
                holder.getView(R.id.iv_member_head).setBackgroundColor(Color.TRANSPARENT);
                break;

        }
    }
}
