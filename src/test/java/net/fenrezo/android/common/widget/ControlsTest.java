/*
 * Checks common widgets hosted in a bare activity whose only content is a vertical LinearLayout.
 * The loading indicator must hide and restore the views it covers, and two kinds of tab strip are
 * bound to a ViewPager. It also checks the bottom menu popup and the alert dialog. Each test
 * builds the widget in code, drives it with clicks and idle, and reads visible text through texts
 * or dialogTexts, whose results the assertions show joined by ' | '.
 */
package net.fenrezo.android.common.widget;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page state and tabs, popups and dialogs. */
public class ControlsTest extends AppTestBase {

    public static class HostActivity extends AppCompatActivity {
        /**
         * Filled in onCreate; tests add their views to it after launch.
         */
        LinearLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            setContentView(root);
        }
    }

    @Test
    public void thePageStateCoversTheContentUntilItLoads() {
        HostActivity host = launch(HostActivity.class);
        View content = new View(host);
        LoadingIndicatorView indicator = new LoadingIndicatorView(host);
        host.root.addView(content);
        host.root.addView(indicator);
        List<String> reloads = new ArrayList<>();
        // The callback is the reload action; the views after it are the content the indicator
        // hides while it shows a state.
        indicator.readyForWork(() -> reloads.add("reload"), content);

        indicator.loading();
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(texts(indicator).contains("加载中…"));
        indicator.empty();
        assertTrue(texts(indicator).contains("暂无数据"));
        // A tap in the empty state must not reload; the same tap in the error state below calls
        // the callback once.
        indicator.performClick();
        assertTrue(reloads.isEmpty());

        indicator.error();
        assertTrue(texts(indicator).contains("加载失败，轻触重试"));
        indicator.performClick();
        assertEquals("[reload]", reloads.toString());

        // success reverses loading: the content shows again and the indicator itself hides.
        indicator.success();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void thePageStateCoversEveryHookedView() {
        HostActivity host = launch(HostActivity.class);
        View list = new View(host);
        View search = new View(host);
        LoadingIndicatorView indicator = new LoadingIndicatorView(host);
        host.root.addView(indicator);
        // Every view passed is hidden by loading, even views never added to the layout.
        indicator.readyForWork(() -> { }, list, search);

        indicator.loading();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void tabsFollowThePagerAndSwitchIt() {
        HostActivity host = launch(HostActivity.class);
        ViewPager pager = new ViewPager(host);
        // Borrows an existing resource id so the pager has one of its own.
        pager.setId(R.id.tv_simpleUpload_text);
        final String[] titles = {"动态", "成员", "资源"};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        XLTabLayout tabs = new XLTabLayout(host);
        host.root.addView(tabs, 1080, 120);
        host.root.addView(pager, 1080, 800);
        tabs.setupWithViewPager(pager);
        tabs.setShowRipple(false);
        // idle lets the strip build its tabs from the adapter's titles before the texts are read.
        idle();

        assertEquals("动态 | 成员 | 资源", texts(tabs));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The click lands on the third tab's view, index 2 in the strip's first child; after idle
        // both the pager and the strip are at position 2.
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getCurrentPosition());
    }

    @Test
    public void tabsOfAPagerWithNoPagesShowNothing() {
        HostActivity host = launch(HostActivity.class);
        ViewPager pager = new ViewPager(host);
        // getCount and isViewFromObject are PagerAdapter's abstract methods, and with a count of
        // zero no page is ever instantiated.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        XLTabLayoutV2 tabs = new XLTabLayoutV2(host);
        host.root.addView(tabs, 1080, 120);
        tabs.setupWithViewPager(pager);
        idle();

        // The strip, the tab layout's first child, holds no tab views when there are zero pages.
        assertEquals(0, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
    }

    @Test
    public void aMenuHandsBackTheChosenKey() {
        HostActivity host = launch(HostActivity.class);
        List<String> chosen = new ArrayList<>();
        // Builds a bottom-style menu of two key/value options over the root; the listener records
        // each choice as key and value.
        new XLMenuPopup.Builder(host, host.root)
                .setOptionList(Arrays.asList(new KeyValuePair("1", "置顶"), new KeyValuePair("2", "删除")))
                .setMenuOptionListener((key, value) -> chosen.add(key + " " + value))
                .setStyle(XLMenuPopup.Style.BOTTOM)
                .build().show();
        // The popup is read from the application's shadow as the latest PopupWindow shown.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        LinearLayout options = menu.getContentView().findViewById(R.id.ll_option_container);
        assertEquals("置顶 | 删除", texts(options));

        // Child index 2 is the second option: only two texts are shown, yet index 2 carries key 2,
        // so another child sits between the options. Choosing one closes the menu.
        options.getChildAt(2).performClick();
        assertEquals("[2 删除]", chosen.toString());
        assertFalse(menu.isShowing());
    }

    @Test
    public void anAlertTellsWhichButtonWasTapped() {
        HostActivity host = launch(HostActivity.class);
        List<Boolean> answers = new ArrayList<>();
        // The listener receives the tapped view and whether it was the positive button.
        new XLAlertPopup.Builder(host, host.root).setTitle("提醒").setContent("确定删除该资源吗？")
                .setNegativeText("取消").setPositiveText("删除")
                .setDialogClickListener((v, isPositive) -> answers.add(isPositive)).build().show();
        // The texts read in order: title, content, negative and positive.
        assertEquals("提醒 | 确定删除该资源吗？ | 取消 | 删除", dialogTexts());

        ShadowDialog.getLatestDialog().findViewById(R.id.android_alert_positive_btn).performClick();
        assertEquals("[true]", answers.toString());
        // After the tap the dialog is gone, so no dialog text is left.
        assertEquals(null, dialogTexts());
    }
}
