/*
 * Shows one saved login as a row with an avatar and the user id, plus a delete icon. Clicks on the
 * row and on the icon both reach onClick through BaseLinearLayout's listener hookup, and onClick
 * forwards them to the single registered listener as either a select or a delete event.
 */
package net.fenrezo.xueleed.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.login.model.M_Login;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xueleed.R;

public class LoginInfoView extends BaseLinearLayout {
    protected ImageView head;
    protected TextView tv;
    protected ImageView iv;
    protected M_Login login;
    protected LoginInfoViewListener listener;

    public LoginInfoView(Context context) {
        this(context, null);
    }

    public LoginInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Same as the one-argument constructor; the row has no data until setData is called.
     */
    public static LoginInfoView create(Context context) {
        return new LoginInfoView(context);
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this view.
        inflate(getContext(), R.layout.item_logininfo, this);
        this.head = bindView(R.id.head);
        this.tv = bindView(R.id.tv);
        this.iv = bindViewWithClick(R.id.iv);
        // The row itself also sends its clicks here, so onClick tells the two sources apart by
        // comparing the view.
        this.setOnClickListener(this);
    }

    /**
     * Null until setData has been called.
     */
    public M_Login getLogin() {
        return login;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both kinds of click are ignored.
        if (v == this) {
            if (this.listener != null) {
                this.listener.onClick(this);
            }
        } else if (v == this.iv) {
            if (this.listener != null) {
                this.listener.onDeleteClick(this);
            }
        }
    }

    /**
     * login must not be null. The row shows the user id and avatar, and the method returns this
     * for chaining.
     */
    public LoginInfoView setData(M_Login login) {
        this.login = login;
        this.tv.setText(this.login.getUserId());
        ImageManager.bindImage(
                this.head, this.login.getHead());
        return this;
    }

    public void setListener(LoginInfoViewListener listener) {
        this.listener = listener;
    }

    public interface LoginInfoViewListener {
        void onClick(LoginInfoView v);

        void onDeleteClick(LoginInfoView v);
    }
}
