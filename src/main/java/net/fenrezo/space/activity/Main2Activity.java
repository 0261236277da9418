/*
 * Builds two popups, each a full-screen PopupWindow inflated from a layout. popClick, the public
 * entry point, builds and shows the share popup centered on rootView, and each of its four share
 * options only dismisses it. initPopWindow builds a report popup with a grid of options, where
 * tapping an item stores it as the selection in the adapter, plus report and cancel buttons that
 * dismiss the popup. Each call creates a new window, held only in the local variable that its
 * listeners capture.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ReportBaseAdapter;

public class Main2Activity extends XLBaseActivity {
    private TextView mTextViewCancel;
    private TextView mTextViewReport;
    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Public with a single View parameter, the shape Android requires for a layout onClick
     * handler; each call opens a new share popup.
     */
    public void popClick(View view) {

        initSharePop();
    }

    private void initPopWindow() {
        String[] items = new String[]{
                "", ""
        };
        // The adapter holds the current selection; the item listener writes the tapped position
        // into it and redraws the grid.
        final ReportBaseAdapter reportBaseAdapter = new ReportBaseAdapter(Main2Activity.this, items);
        View contentView = getLayoutInflater().inflate(R.layout.pop_window_report, null);
        // Width and height fill the parent, and the last argument makes the window focusable so it
        // takes input while it is open.
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        TextView tvReport = (TextView) contentView.findViewById(R.id.tv_report);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        GridView gvReport = (GridView) contentView.findViewById(R.id.gv_report);
        gvReport.setAdapter(reportBaseAdapter);
        gvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The selection is stored by position, and the redraw after setPosition lets the
                // adapter draw the newly selected cell.
                reportBaseAdapter.setPosition(position);
                reportBaseAdapter.notifyDataSetChanged();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
    }

    private void initSharePop() {
        View contentView = getLayoutInflater().inflate(R.layout.share_pop_window, null);
        // Same full-screen, focusable setup as the report popup; the window variable is final so
        // the four click listeners can dismiss it.
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        TextView tvShareToWeixing = (TextView) contentView.findViewById(R.id.tv_share_to_weixing);
        TextView tvShareToQq = (TextView) contentView.findViewById(R.id.tv_share_to_qq);
        TextView tvShareToQqSpace = (TextView) contentView.findViewById(R.id.tv_share_to_qq_space);
        TextView tvShareToFriend = (TextView) contentView.findViewById(R.id.tv_share_to_friend);

        tvShareToWeixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tvShareToQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tvShareToQqSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tvShareToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);

        // Centers the popup over rootView, a field from the base activity; that view must already
        // be attached to a window for the popup to show.
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
