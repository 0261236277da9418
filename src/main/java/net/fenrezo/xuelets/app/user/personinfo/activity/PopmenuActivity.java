/*
 * Shows a popup-style menu with an optional title, optional text and up to four buttons, all
 * configured through Intent extras set by the static show overloads. onCreate reads the extras
 * back under the same keys, hides any button whose background value is 0, and hides the title or
 * text when empty. The chosen button returns its index 1 to 4 as the result code, and a touch
 * outside the panel returns 0; the launch Intent is handed back as the result data.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

public class PopmenuActivity extends Activity implements View.OnClickListener {
    private Button btn_1, btn_2, btn_3, btn_4;
    private String titleText, contentText, btn1Text, btn2Text, btn3Text, btn4Text;
    private int btn1Background, btn2Background, btn3Background, btn4Background;
    private TextView title, content;
    private Intent intent;
    private LinearLayout popLayout;

    //弹窗显示三个选择按钮需要的参数
    public static void show(Activity fromActivity, int requestCode, String titleText, String contentText,
                             String b1Text, int b1Background,
                             String b3Text, int b3Background,
                             String b4Text, int b4Background) {
        // Passes "" and 0 for button 2, so the three-button form always hides the second button
        // and keeps indexes 1, 3 and 4 for the others.
        show(fromActivity, requestCode, titleText, contentText, b1Text, b1Background,
                "", 0,
                b3Text, b3Background, b4Text, b4Background);
    }

    //弹窗显示四个选择按钮需要的参数
    public static void show(Activity fromActivity, int requestCode, String titleText, String contentText,
                             String b1Text, int b1Background,
                             String b2Text, int b2Background,
                             String b3Text, int b3Background,
                             String b4Text, int b4Background) {
        // Extra keys: "t0" title, "c" content, "t1" to "t4" button texts and "b1" to "b4" button
        // backgrounds; onCreate must read the same keys.
        Intent intent = new Intent();
        intent.putExtra("t0", titleText);
        intent.putExtra("c", contentText);
        intent.putExtra("t1", b1Text);
        intent.putExtra("b1", b1Background);
        intent.putExtra("t2", b2Text);
        intent.putExtra("b2", b2Background);
        intent.putExtra("t3", b3Text);
        intent.putExtra("b3", b3Background);
        intent.putExtra("t4", b4Text);
        intent.putExtra("b4", b4Background);

        intent.setClass(fromActivity, PopmenuActivity.class);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_popmenu);

        //获取所有参数
        intent = getIntent();
        titleText = intent.getStringExtra("t0");
        contentText = intent.getStringExtra("c");
        btn1Text = intent.getStringExtra("t1");
        // A missing background extra defaults to 0, which hides that button.
        btn1Background = intent.getIntExtra("b1", 0);

        btn2Text = intent.getStringExtra("t2");
        btn2Background = intent.getIntExtra("b2", 0);

        btn3Text = intent.getStringExtra("t3");
        btn3Background = intent.getIntExtra("b3", 0);

        btn4Text = intent.getStringExtra("t4");
        btn4Background = intent.getIntExtra("b4", 0);


        btn_1 = (Button) this.findViewById(R.id.pop_btn_1);
        btn_2 = (Button) this.findViewById(R.id.pop_btn_2);
        btn_3 = (Button) this.findViewById(R.id.pop_btn_3);
        btn_4 = (Button) this.findViewById(R.id.pop_btn_4);

        //将背景颜色和标题显示出来
        title = (TextView) this.findViewById(R.id.pop_title);
        content = (TextView) this.findViewById(R.id.pop_content);


        // 背景为0时隐藏按钮，为-1时使用默认背景
        if (btn1Background != 0) {
            // Any background value other than 0 and -1 is used as a drawable resource id.
            if (btn1Background != -1) btn_1.setBackgroundResource(btn1Background);
            btn_1.setText(btn1Text);
        } else {
            btn_1.setVisibility(View.GONE);
        }

        if (btn2Background != 0) {
            if (btn2Background != -1) btn_2.setBackgroundResource(btn2Background);
            btn_2.setText(btn2Text);
        } else {
            btn_2.setVisibility(View.GONE);
        }

        if (btn3Background != 0) {
            if (btn3Background != -1) btn_3.setBackgroundResource(btn3Background);
            btn_3.setText(btn3Text);
        } else {
            btn_3.setVisibility(View.GONE);
        }

        if (btn4Background != 0) {
            if (btn4Background != -1) btn_4.setBackgroundResource(btn4Background);
            btn_4.setText(btn4Text);
        } else {
            btn_4.setVisibility(View.GONE);
        }

        // Title and content are hidden only when they are exactly ""; both show overloads put a
        // string into each extra.
        if (titleText.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }

        if (contentText.equals("")) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(contentText);
        }

        popLayout = (LinearLayout) this.findViewById(R.id.pop_layout);
        // The empty listener makes the panel consume touches, so taps inside it do not reach
        // onTouchEvent and do not close the menu.
        popLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.pop_btn_1) {
            // The result code is the button's position; callers such as PersonInformationActivity
            // switch on these numbers.
            this.setResult(1, intent);
            this.finish();
        } else if (viewId == R.id.pop_btn_2) {
            this.setResult(2, intent);
            this.finish();
        } else if (viewId == R.id.pop_btn_3) {
            this.setResult(3, intent);
            this.finish();
        } else if (viewId == R.id.pop_btn_4) {
            this.setResult(4, intent);
            this.finish();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes, that is outside the panel, close the menu with result
        // code 0.
        this.setResult(0, intent);
        this.finish();
        return true;
    }
}
