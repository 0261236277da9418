/*
 * Fills the holder's mImageView from the iv_member_head view in its item layout and clears it
 * again on unbind. A second unbind throws because target is already null.
 */
package net.fenrezo.xueleed.user.adapter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class MemberListAdapter$MemberViewHolder$$ViewBinder<T extends MemberListAdapter.MemberViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MemberListAdapter.MemberViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup, so an item layout without an iv_member_head ImageView fails here
            // with an error naming mImageView.
            target.mImageView = finder.findRequiredViewAsType(source, R.id.iv_member_head, "field 'mImageView'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mImageView = null;

            this.target = null;
        }
    }
}
