/*
 * Builds vote option rows for a circle post and sends their clicks to one shared listener. The
 * static factory picks a concrete subclass from the vote type. A subclass fills its row in
 * bindData and wires its image and option views through the two protected bind helpers. The
 * helpers read mOnVoteClickListener only when a click happens, so setOnVoteClickListener can be
 * called before or after binding.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.model.M_VoteInfo;

public abstract class BaseCircleVoteItemView extends LinearLayout {
    /**
     * Null until setOnVoteClickListener runs, and every click handler checks it, so clicks are
     * dropped while it is unset.
     */
    protected OnVoteClickListener mOnVoteClickListener;

    public BaseCircleVoteItemView(Context context) {
        this(context, null, 0);
    }

    public BaseCircleVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCircleVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private, so only classes in this package can implement it. The image callbacks get
     * the option's file resource, while the option callback gets the whole vote info.
     */
    interface OnVoteClickListener {
        void onVoteImageClicked(M_Resource mResource, View view);

        void onVoteImageLongClicked(M_Resource mResource, View view);

        void onVoteOptionClicked(M_VoteInfo mVoteInfo, View view);
    }

    /**
     * Type 1 builds the two-image view, 2 the small-image view and 3 the big-image view. Any other
     * value falls back to the text view. voteItemCount is used only for type 3, which is laid out
     * horizontally when voteItemCount is 2.
     */
    public static BaseCircleVoteItemView create(Context context, int type, int voteItemCount) {
        BaseCircleVoteItemView baseCircleVoteItemView;
        switch (type) {
            case SpaceConstant.VOTE_TYPE_TWO_IMAGE:
                baseCircleVoteItemView = new CircleVoteTwoImageItemView(context);
                break;
            case SpaceConstant.VOTE_TYPE_SMALL_IMAGE:
                baseCircleVoteItemView = new CircleVoteSmallImageItemView(context);
                break;
            case SpaceConstant.VOTE_TYPE_BIG_IMAGE:
                CircleVoteBigImageItemView bigImageItemView = new CircleVoteBigImageItemView(context);
                bigImageItemView.setHorizontal(voteItemCount == 2);
                baseCircleVoteItemView = bigImageItemView;
                break;
            default:
                baseCircleVoteItemView = new CircleVoteTextItemView(context);
                break;
        }

        return baseCircleVoteItemView;

    }

    /**
     * Each subclass implements this to fill its row from one vote option; isVoted and showResult
     * are passed through for the subclass to act on.
     */
    public abstract void bindData(M_VoteInfo voteInfo, boolean isVoted, boolean showResult);

    /**
     * A null view is skipped. Both the tap and the long press pass m_voteInfo.getFile(), which is
     * read at click time rather than at bind time.
     */
    protected void bindVoteImageListener(final M_VoteInfo m_voteInfo, View view) {
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVoteClickListener != null) {
                        mOnVoteClickListener.onVoteImageClicked(m_voteInfo.getFile(), v);
                    }
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnVoteClickListener != null) {
                        mOnVoteClickListener.onVoteImageLongClicked(m_voteInfo.getFile(), v);
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // plain click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Unlike the image helper, this sets only a tap handler and passes the whole vote info instead
     * of its file.
     */
    protected void bindVoteOptionListener(final M_VoteInfo m_voteInfo, View view) {
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVoteClickListener != null) {
                        mOnVoteClickListener.onVoteOptionClicked(m_voteInfo, v);
                    }
                }
            });
        }
    }

    public void setOnVoteClickListener(OnVoteClickListener listener) {
        this.mOnVoteClickListener = listener;
    }
}
