/*
 * Builds a full-width popup from ac_popmenu with an optional title, an optional message and up to
 * four buttons, and reports the user's choice to a listener as an index. The constructor stores
 * its arguments, inflates the layout, sets up the window, and then fills or hides each view
 * according to its argument. A button tap reports 1 to 4 through onClick and then dismisses the
 * window. A tap on the content view around the buttons dismisses it and reports 0. showAtLocation
 * moves the requested y down by the status bar height.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.im.R;

public class PopupMenuWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the choice: 1 to 4 for the buttons in layout order, or 0 for a tap on the content
     * view around them.
     */
    public interface OnPopupMenuWindowSelectedCallbackListener {
        void onSelected(int index);
    }

    /**
     * May be null; then a button tap only dismisses the window and a tap on the background does
     * nothing.
     */
    private OnPopupMenuWindowSelectedCallbackListener mSelector;

    /**
     * Read only in the constructor; an empty string hides the matching view.
     */
    private String titleText;
    private String contentText;

    private String button1Text;
    private String button2Text;
    private String button3Text;
    private String button4Text;

    /**
     * Per-button background: 0 hides the button, -1 shows the text on the layout's own background,
     * and any other value is applied as a drawable resource.
     */
    private int button1Background;
    private int button2Background;
    private int button3Background;
    private int button4Background;

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Stays 0 when the platform exposes no such dimension, and the popup is then not shifted.
        int result = 0;
        // getIdentifier returns 0 for an unknown name, which is why only positive ids are used.
        int resourceId = this.getContentView().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getContentView().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public PopupMenuWindow(Context context, OnPopupMenuWindowSelectedCallbackListener listener,
                           String title, String content, String btn1Text, int btn1Background, String btn2Text, int btn2Background, String btn3Text, int btn3Background, String btn4Text, int btn4Background) {

        mSelector = listener;

        titleText = title;
        contentText = content;

        button1Text = btn1Text;
        button2Text = btn2Text;
        button3Text = btn3Text;
        button4Text = btn4Text;

        button1Background = btn1Background;
        button2Background = btn2Background;
        button3Background = btn3Background;
        button4Background = btn4Background;


        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout_ attributes on the XML root are ignored; the
        // width and height set below decide the window size.
        View contentView = inflater.inflate(R.layout.ac_popmenu, null);

        setContentView(contentView);

        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);

        // Touches outside the window dismiss it.
        setOutsideTouchable(true);
        setClippingEnabled(true);
        update();


        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        Button btn1 = (Button) contentView.findViewById(R.id.pop_btn_1);
        Button btn2 = (Button) contentView.findViewById(R.id.pop_btn_2);
        Button btn3 = (Button) contentView.findViewById(R.id.pop_btn_3);
        Button btn4 = (Button) contentView.findViewById(R.id.pop_btn_4);

        TextView titleView = (TextView) contentView.findViewById(R.id.pop_title);
        TextView contentTextView = (TextView) contentView.findViewById(R.id.pop_content);
        // Example: 0 hides button 1; -1 shows button1Text on the default background; a drawable id
        // such as R.drawable.x sets that background and the text.
        if (btn1Background != 0) {

            if (btn1Background != -1) {
                btn1.setBackgroundResource(btn1Background);
            }
            btn1.setText(button1Text);
        } else {
            btn1.setVisibility(View.GONE);
        }


        if (btn2Background != 0) {
            if (btn2Background != -1) {
                btn2.setBackgroundResource(btn2Background);
            }
            btn2.setText(btn2Text);
        } else {
            btn2.setVisibility(View.GONE);
        }

        if (btn3Background != 0) {
            if (btn3Background != -1) {
                btn3.setBackgroundResource(btn3Background);
            }
            btn3.setText(btn3Text);
        } else {
            btn3.setVisibility(View.GONE);
        }

        if (btn4Background != 0) {
            if (btn4Background != -1) {
                btn4.setBackgroundResource(btn4Background);
            }
            btn4.setText(btn4Text);
        } else {
            btn4.setVisibility(View.GONE);
        }


        // The message view below follows the same rule, so either view can collapse on its own.
        if (titleText.equals("")) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
        }

        if (contentText.equals("")) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setText(contentText);
        }

        // 点击按钮以外的区域时关闭弹出框并回调0
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The window is dismissed and 0 is reported only when a listener is set.
                if (PopupMenuWindow.this.mSelector != null) {
                    PopupMenuWindow.this.dismiss();
                    PopupMenuWindow.this.mSelector.onSelected(0);
                }
            }
        });


        // All four buttons share this class's onClick; a hidden button is GONE and so cannot be
        // tapped.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The ids are compared one after another and at most one matches. The window is dismissed
        // after the listener runs, whether or not an id matched.
        int id = v.getId();
        if (id == R.id.pop_btn_1) {
            if (mSelector != null) {
                mSelector.onSelected(1);
            }
        }

        if (id == R.id.pop_btn_2) {
            if (mSelector != null) {
                mSelector.onSelected(2);
            }
        }

        if (id == R.id.pop_btn_3) {
            if (mSelector != null) {
                mSelector.onSelected(3);
            }
        }

        if (id == R.id.pop_btn_4) {
            if (mSelector != null) {
                mSelector.onSelected(4);
            }
        }


        dismiss();

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Example: y of 0 with a 72-pixel status bar shows the window at y 72.
        super.showAtLocation(parent, gravity, x, y + getStatusBarHeight());
    }
}
