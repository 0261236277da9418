/*
 * Shows the avatar, name and role of a user who is not a friend. The caller passes either a
 * serialized user, which is shown directly, or a user id. An id is resolved on a background task
 * through the contact manager. If the lookup fails or finds nothing, a placeholder user named "未知"
 * is shown instead. updateUI binds whichever user is current and is called from both view setup
 * and the lookup callbacks.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class NotFriendActivity extends XLBaseActivity {


    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_USER = "PARAM_USER";
    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mImageView;
    private TextView mTvName;
    private TextView mTvRole;
    private ContactBaseUser contactBaseUser;

    /**
     * Entry by id; the user is looked up in the background before the views can show anything.
     */
    public static void show(Activity context, String friendUid) {
        Intent intent = new Intent(context, NotFriendActivity.class);
        intent.putExtra(PARAM_USER_ID, friendUid);
        context.startActivity(intent);
    }

    /**
     * Entry with a ready user object, which is shown without any lookup.
     */
    public static void show(Activity context, ContactBaseUser contactBaseUser) {
        Intent intent = new Intent(context, NotFriendActivity.class);
        intent.putExtra(PARAM_USER, contactBaseUser);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

        // A passed-in user takes priority, and the id extra is read only when no user was passed.
        contactBaseUser = (ContactBaseUser) getIntent().getSerializableExtra(PARAM_USER);
        if (contactBaseUser == null) {
            final String userId = getIntent().getStringExtra(PARAM_USER_ID);
            new XLTask<ContactBaseUser>() {
                @Override
                protected ContactBaseUser doInBackground() throws Throwable {
                    ArrayList<String> uIds = new ArrayList<>();
                    uIds.add(userId);

                    // Synchronous lookup for a one-element id list, safe here because it runs off
                    // the main thread.
                    List<ContactUser> contactUserList = ContactManger.getInstance().getUsersByIdsSync(uIds);

                    // Only the first match is used; an empty result yields null, which onSuccess
                    // turns into the placeholder.
                    if (contactUserList.size() > 0) {
                        return contactUserList.get(0);
                    }
                    return null;
                }

                @Override
                protected void onError(Throwable e) {
                    // Any lookup error shows the same placeholder as "not found", so the screen
                    // never stays blank.
                    contactBaseUser = new ContactBaseUser("");
                    contactBaseUser.setUserName("未知");
                    updateUI();
                }

                @Override
                protected void onSuccess(ContactBaseUser response) {
                    if (response != null) {
                        contactBaseUser = response;
                    } else {
                        contactBaseUser = new ContactBaseUser("");
                        contactBaseUser.setUserName("未知");
                    }
                    updateUI();

                }
            }.execute();
        }


    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_not_friend);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);
        mImageView = bindView(R.id.iv_friend_head);
        mTvName = bindView(R.id.tv_friend_name);
        mTvRole = bindView(R.id.tv_friend_role);
        updateUI();

    }

    /**
     * Skips binding while no user is set yet, for example when view setup runs before the id
     * lookup finishes; the lookup callbacks call this again once a user is set.
     */
    private void updateUI() {
        if (contactBaseUser != null) {
            mTvName.setText(contactBaseUser.getUserName());
            mTvRole.setText(contactBaseUser.getRoleName());
            ImageManager.bindImage(this, mImageView, contactBaseUser.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }

    @Override
    public void onClick(View v) {
        // The title's back image is the only view handled here.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_not_friend);
    }
}
