/*
 * Shows a two-button prompt as a separate Activity and reports the choice through the activity
 * result. show packs the texts and button backgrounds into extras. onCreate reads them back,
 * hiding each text view whose string is empty and each button whose background is 0. Button 1
 * returns result code 1 and button 2 returns 2. A touch that no view consumes returns
 * RESULT_CANCELED. Each result carries the launching intent back.
 */
package net.fenrezo.android.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

public class DialogActivity extends Activity implements View.OnClickListener {
    private Intent intent;

    private String titleText;
    private String content1Text;
    private String content2Text;
    private String button1Text;
    private int button1Background;

    private String button2Text;
    private int button2Background;

    private Button btn_1;
    private Button btn_2;
    private TextView title;
    private TextView content1;
    private TextView content2;
    private LinearLayout popLayout;

    /**
     * For each background: 0 hides that button, -1 keeps the layout's own background, and any
     * other value is applied as a drawable resource id. Every string must be non-null; an empty
     * string hides its view.
     */
    public static void show(Activity activity, int requestCode, String title, String content1, String content2, String button1Text, int button1Background, String button2Text, int button2Background) {
        Intent intent = new Intent();
        intent.putExtra("t0", title);
        intent.putExtra("c1", content1);
        intent.putExtra("c2", content2);
        intent.putExtra("t1", button1Text);
        intent.putExtra("b1", button1Background);
        intent.putExtra("t2", button2Text);
        intent.putExtra("b2", button2Background);
        intent.setClass(activity, DialogActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_1) {
            // The caller tells the buttons apart by these codes; RESULT_CANCELED, which is 0,
            // means dismissed.
            setResult(1, intent);
            finish();
        } else if (id == R.id.btn_2) {
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dialog);

        intent = getIntent();
        titleText = intent.getStringExtra("t0");
        content1Text = intent.getStringExtra("c1");
        content2Text = intent.getStringExtra("c2");
        button1Text = intent.getStringExtra("t1");
        button1Background = intent.getIntExtra("b1", 0);

        button2Text = intent.getStringExtra("t2");
        button2Background = intent.getIntExtra("b2", 0);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        title = (TextView) findViewById(R.id.title);
        content1 = (TextView) findViewById(R.id.text1);
        content2 = (TextView) findViewById(R.id.text2);

        // Button text is applied only when the button stays visible.
        if (button1Background != 0) {
            if (button1Background != -1) {
                btn_1.setBackgroundResource(button1Background);
            }
            btn_1.setText(button1Text);

        } else {
            btn_1.setVisibility(View.GONE);
        }

        if (button2Background != 0) {
            if (button2Background != -1) {
                btn_2.setBackgroundResource(button2Background);
            }
            btn_2.setText(button2Text);
        } else {
            btn_2.setVisibility(View.GONE);
        }


        // equals is called on the extra itself, so a missing or null extra would throw here rather
        // than hide the view.
        if (titleText.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }

        if (content1Text.equals("")) {
            content1.setVisibility(View.GONE);
        } else {
            content1.setText(content1Text);
        }

        if (content2Text.equals("")) {
            content2.setVisibility(View.GONE);
        } else {
            content2.setText(content2Text);
        }

        popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        // Clicks inside the dialog body are consumed by this listener, so they never reach
        // onTouchEvent and do not dismiss the dialog.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截弹窗内部的点击，不关闭弹窗
            }
        });
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only by touches that no view consumed, such as taps outside pop_layout.
        setResult(RESULT_CANCELED, intent);
        finish();
        return true;
    }
}
