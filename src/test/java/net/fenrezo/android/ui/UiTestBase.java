package net.fenrezo.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fenrezo.xueleed.AppTestBase;

/**
 * The controls are library parts: a test places them in a plain screen, the way the app's
 * screens hold them, and drives them there.
 */
public abstract class UiTestBase extends AppTestBase {

    /** A plain screen with one FrameLayout as its content, like the app's own screens. */
    public static class HostActivity extends AppCompatActivity {
        public FrameLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    protected HostActivity host() {
        return launch(HostActivity.class);
    }

    /** Adds the view to the screen, full width and with the given height, and lays it out. */
    protected <V extends View> V show(HostActivity host, V view, int height) {
        host.root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        layout(host);
        return view;
    }

    /** Lets the screen lay itself out and draw, as it does after each change. */
    protected void layout(HostActivity host) {
        host.getWindow().getDecorView().requestLayout();
        idle();
    }
}
