/*
 * One option row on the vote-creation screen, made of a text field and a remove button. `bindData`
 * fills the text, attaches an optional watcher and sets a numbered hint. It also routes the remove
 * click to the listener, passing the row itself.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.app.space.R;

/**
 * 创建投票界面的投票编辑项
 */

public class CircleVoteItemEditText extends LinearLayout {

    public AppCompatEditText mEditText;
    private ImageView ivRemove;

    /**
     * Used only for its length in `setHint`, which limits numbered hints to indices 0 through 6.
     */
    private static final char[] cnNumbers = {'一', '二', '三','四', '五', '六','七'};
    public CircleVoteItemEditText(Context context) {
        this(context, null);
    }

    public CircleVoteItemEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteItemEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.item_circle_create_vote_new, this);
        mEditText = (AppCompatEditText) view.findViewById(R.id.et_create_vote_content);
        ivRemove = (ImageView) view.findViewById(R.id.iv_create_vote_delete);
    }

    /**
     * The text is set before the watcher is added, so filling the text doesn't trigger this new
     * watcher. Each call adds another watcher while earlier ones stay attached, and
     * `voteItemListener` must not be null because the click dereferences it.
     */
    public void bindData(String text, int index, final VoteItemListener voteItemListener, TextWatcher watcher) {
        mEditText.setText(text);
        if (watcher!=null) {
            mEditText.addTextChangedListener(watcher);
        }
        // Shows the position of this option in the list, as set by `setHint`.
        setHint(index);

        ivRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                voteItemListener.remove(CircleVoteItemEditText.this);
            }
        });
    }

    public void hideRemoveButton() {
        ivRemove.setVisibility(GONE);
    }

    /**
     * `i` counts from zero and the hint shows `i + 1`, so `i = 2` gives "选项3..."; for `i` of 7 or
     * more the existing hint is kept.
     */
    public void setHint(int i) {
        if (i<cnNumbers.length) {
            mEditText.setHint(String.format("选项%s...", i + 1));
        }
    }

    public void showRemoveButton() {
        ivRemove.setVisibility(VISIBLE);
    }

    interface VoteItemListener {
        void remove(CircleVoteItemEditText voteItemEditText);
    }
}
