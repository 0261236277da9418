/*
 * Hosts the message index fragment under an orange action bar with a floating action button. The
 * button's menu depends on the user's role: students get two entries, everyone else four. Each FAB
 * or menu click is forwarded to the fragment as "ACTION_ON_FAB_CLICK" with an item id. A one-time
 * tip may be shown when the button first appears. Back returns RESULT_OK to the caller.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.tools.FabTipHelper;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.im.R;
import net.fenrezo.im.fragment.IndexMsgFragment;

public class MessageActivity extends XLBaseActivity implements FabMenu.OnMenuItemClickListener {


    /**
     * Request code used by startForResult, for callers that match the result of this screen.
     */
    public static final int REQUEST_CODE = 1001;
    private XLActionbarLayout mActionbarLayout;
    FloatingActionButton mFab;
    private IndexMsgFragment mIndexMsgFragment;
    private FabMenu mFabMenu;
    private ArrayList<FabMenu.MenuItem> mMsgFabMenuList;

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, MessageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) findViewById(R.id.rl_actionbar);
        mFab = (FloatingActionButton) findViewById(R.id.fab_main);

        // An existing fragment in the container is reused, for example after recreation, so a
        // second instance is not added on top.
        mIndexMsgFragment = (IndexMsgFragment) getSupportFragmentManager().findFragmentById(R.id.index_message_fragment);
        if (mIndexMsgFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mIndexMsgFragment = IndexMsgFragment.newInstance();
            fragmentTransaction.add(R.id.index_message_fragment, mIndexMsgFragment);
            fragmentTransaction.commit();
        }

        mActionbarLayout.setTitle("消息");
        // Only teachers get the right-hand title text and the send icon.
        if (LoginManager.getInstance().isTeacher()) {
            mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleRightImageView().setImageResource(R.mipmap.ic_main_top_msg_send);
        }
        mActionbarLayout.setBackgroundColor(getResources().getColor(R.color.orange_dark));

        mFabMenu = new FabMenu();
        mMsgFabMenuList = new ArrayList<>(4);
        // Students get the group-chat and contact entries (ids 4 and 1). Others also get ids 2 and
        // 3; each id reaches the fragment through onFabMenuItemClick.
        if (LoginManager.getInstance().isStudent()) {
            mMsgFabMenuList = new ArrayList<>(2);
            mMsgFabMenuList.add(new FabMenu.MenuItem(4, "群聊", R.mipmap.ic_fab_menu_group_chat, getResources().getColor(R.color.fab_group_chat_bg)));
            mMsgFabMenuList.add(new FabMenu.MenuItem(1, "通讯录", R.mipmap.ic_fab_menu_contact_list, getResources().getColor(R.color.fab_contact_bg)));
        } else {
            mMsgFabMenuList.add(new FabMenu.MenuItem(4, "群聊", R.mipmap.ic_fab_menu_group_chat, getResources().getColor(R.color.fab_group_chat_bg)));
            mMsgFabMenuList.add(new FabMenu.MenuItem(1, "通讯录", R.mipmap.ic_fab_menu_contact_list, getResources().getColor(R.color.fab_contact_bg)));
            mMsgFabMenuList.add(new FabMenu.MenuItem(2, "通知同事", R.mipmap.ic_fab_menu_notify_colleague, getResources().getColor(R.color.fab_notify_colleague_bg)));
            mMsgFabMenuList.add(new FabMenu.MenuItem(3, "通知学生或家长", R.mipmap.ic_fab_menu_notify_student, getResources().getColor(R.color.fab_notify_stu_or_parent_bg)));
        }
        mFab.setImageResource(R.mipmap.ic_fab_message);
        // With a menu list, FabMenu handles the button's clicks. Otherwise the button falls back
        // to onClick, which forwards id 1.
        if (mMsgFabMenuList != null) {
            mFabMenu.setup(mFab, mMsgFabMenuList, this);
        } else {
            mFab.setOnClickListener(this);
        }
        mFab.show(fabTipHandleListener());
    }

    @Nullable
    private FloatingActionButton.OnVisibilityChangedListener fabTipHandleListener() {
        return isNeedTipInMessagePage() ? new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                handleMessageFabTip();
            }
        } : null;
    }

    private String getTipContentInMessagePage() {
        return LoginManager.getInstance().isTeacher() ? getString(R.string.message_page_pop_tip_is_teacher) : getString(R.string.message_page_pop_tip_is_student);
    }

    private void handleMessageFabTip() {
        // Rechecked at show time, so the tip is not shown if the condition has changed since the
        // listener was made.
        if (isNeedTipInMessagePage()) {
            FabTipHelper.showFabTip(this, mFab, getTipContentInMessagePage());
        }
    }

    private boolean isNeedTipInMessagePage() {
        // No tip without a menu list; otherwise FabTipHelper decides.
        return mMsgFabMenuList == null ? false : FabTipHelper.isNeedTipInMessagePage();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this override only adds the FAB and back-button
        // cases.
        super.onClick(v);
        if (v.getId() == R.id.fab_main) {
            mIndexMsgFragment.doAction("ACTION_ON_FAB_CLICK", 1);
        } else if (v.getId() == R.id.title_left_image) {
            // RESULT_OK tells the caller of startForResult that the user left through the title's
            // back image.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setStatusBarColor();
    }

    @Override
    public void onFabMenuItemClick(int menuItemId) {
        // Passes the chosen menu id through unchanged, so ids 1 to 4 set up in initViews mean the
        // same thing to the fragment.
        mIndexMsgFragment.doAction("ACTION_ON_FAB_CLICK", menuItemId);
    }
}
