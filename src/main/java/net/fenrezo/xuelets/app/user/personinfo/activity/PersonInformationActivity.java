/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, birthday, signature, phone,
 * email, QQ and address. initViews binds the rows, adapts them to the user's role and creates a
 * PersonInfoPresenter wired to the nested PersonInfoView. bindDatas starts that presenter, which
 * reports back through the view into onFetchedUserInfo and the success callbacks. Each row click
 * opens another activity or a date picker, and onActivityResult routes the returned data either to
 * a presenter call (gender, avatar upload) or straight into a TextView. The last fetched user info
 * is kept in mUserInfo for the email and birthday flows.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoContract;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoPresenter;

public class PersonInformationActivity extends XLBaseActivity {

    public static final String FORMAT_BIRTHDAY = "yyyy-MM-dd";


    /**
     * Request code shared by the name, signature, QQ and address editors; the returned
     * "param_type" extra tells onActivityResult which row to update.
     */
    public static final int RC_OPEN_SIGN_EDIT = 2;

    public static final int RC_OPEN_BINDEMAIL = 43;
    public static final int RC_OPEN_BINDMOBILE = 44;
    public static final int RC_OPEN_SEX = 46;


    /**
     * Request codes for the avatar flow: an image selection, album pick or camera shot leads to
     * cropping under CROP_RESULT_CODE, and the cropped file is then uploaded.
     */
    private static final int START_ALBUM_REQUESTCODE = 1;
    private static final int CAMERA_WITH_DATA = 22;
    private static final int CROP_RESULT_CODE = 3;
    private static final int RC_IMAGE_RESOURCE_SELECT = 18;

    //联系信息修改项的类型
    private static final int CONTACT_TYPE_SIGN = 0;
    /**
     * Values of "param_type" sent to and read back from ContactInfoModifyActivity;
     * CONTACT_TYPE_SIGN is also the fallback when the extra is missing.
     */
    private static final int CONTACT_TYPE_QQ = 1;
    private static final int CONTACT_TYPE_ADDRESS = 2;
    private static final int CONTACT_TYPE_NAME = 3;

    /**
     * File name under external storage where the camera branch of onActivityResult expects the
     * captured photo.
     */
    public static final String TMP_PATH = "clip_temp.jpg";


    private TextView tvName;
    private TextView tvDuty;
    private TextView tvDutyUnit;
    private TextView tvPhone;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvSign;
    private TextView tvXLNum;
    private TextView tvEmail;
    private TextView tvQQ;
    private TextView tvAddress;
    private ImageView ivAvatar;

    /**
     * Last user info delivered by the presenter; it is null until the first fetch, and clickEmail
     * and showDatePicker fall back to defaults while it is null.
     */
    private RE_UserContactInfo.UserContactInfo mUserInfo;
    /**
     * Result handed to the caller when the title back button is pressed; it stays RESULT_CANCELED
     * unless an avatar upload succeeds. Inside onActivityResult this name refers to the parameter,
     * not to this field.
     */
    private int resultCode = RESULT_CANCELED;


    private PersonInfoContract.PersonPresenter mPersonInfoPresenter;
    private PersonInfoView mPersonInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_person_information);
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        // Clears the view's activity reference before teardown, so presenter callbacks that arrive
        // later are dropped by isAlive instead of touching a destroyed activity.
        mPersonInfoView.destroy();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        //顶部标题栏
        bindViewWithClick(R.id.title_left_image);
        //头像
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_avatar));
        ivAvatar = bindView(R.id.head_image);
        //姓名
        View containerName = bindView(R.id.container_name);
        View nameArrow = bindView(R.id.iv_name_arrow);
        // Students cannot edit their name: the row is made unclickable and its arrow hidden, while
        // other roles get the click listener and ripple.
        if (LoginManager.getInstance().isStudent()) {
            containerName.setClickable(false);
            nameArrow.setVisibility(View.GONE);
        } else {
            containerName.setOnClickListener(this);
            nameArrow.setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(containerName);

        }
        tvName = bindView(R.id.tv_name);
        //职务
        tvDuty = bindView(R.id.tv_duty);
        TextView dutyUnitLabel = bindView(R.id.tv_duty_unit_label);
        // Label in front of the unit text: "就职" by default, "就读" for students, "孩子就读" for parents;
        // parents also get the school name from LoginManager in onFetchedUserInfo instead of the
        // org name.
        String dutyUnitLabelStr = "就职";
        if (LoginManager.getInstance().isStudent()) {
            dutyUnitLabelStr = "就读";
        } else if (LoginManager.getInstance().isParent()) {
            dutyUnitLabelStr = "孩子就读";
        }
        dutyUnitLabel.setText(dutyUnitLabelStr);
        tvDutyUnit = bindView(R.id.tv_duty_unit);
        //性别
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_gender));
        tvGender = bindView(R.id.tv_gender);
        //生日
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_birthday));
        tvBirthday = bindView(R.id.tv_birthday);
        //个性签名
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_sign));
        tvSign = bindView(R.id.tv_sign);
        //联系信息
        setLabelContactInfoText();
        //账号
        tvXLNum = bindView(R.id.tv_xlnum);

        // For education staff the phone and email rows are hidden and tvPhone and tvEmail stay
        // null, so onFetchedUserInfo repeats this same role check before writing to them.
        if (LoginManager.getInstance().isEducationStaff()) {
            //教育人员无绑定手机与邮箱
            bindView(R.id.container_phone).setVisibility(View.GONE);
            bindView(R.id.line_phone).setVisibility(View.GONE);

            bindView(R.id.container_email).setVisibility(View.GONE);
            bindView(R.id.line_email).setVisibility(View.GONE);

        } else {
            //手机
            UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_phone));
            tvPhone = bindView(R.id.tv_phone);
            //邮箱
            UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_email));
            tvEmail = bindView(R.id.tv_email);
        }

        //qq
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_qq));
        tvQQ = bindView(R.id.tv_qq);
        //地址
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.container_address));
        tvAddress = bindView(R.id.tv_address);

        // The presenter is created after every view field is bound, because its callbacks write
        // into those fields; bindDatas depends on it existing.
        mPersonInfoView = new PersonInfoView(this);
        mPersonInfoPresenter = new PersonInfoPresenter(mPersonInfoView);
    }

    @Override
    public void bindDatas() {
        mPersonInfoPresenter.start();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RC_OPEN_BINDMOBILE:
                // Reloads only for a positive result code, so RESULT_CANCELED (0) leaves the
                // screen as it was.
                if (resultCode > 0) {
                    mPersonInfoPresenter.start();
                }
                break;
            case RC_OPEN_BINDEMAIL:
                // Reload so the email row and stored email status match the server.
                mPersonInfoPresenter.start();
                break;
            case RC_OPEN_SEX:
                // Maps the PopmenuActivity button index to a gender code: button 1 ("男") sends "0"
                // and button 3 ("女") sends "1"; button 4 (cancel) and 0 (touch outside) change
                // nothing, and button 2 is hidden by clickGender.
                switch (resultCode) {
                    case 1:
                        mPersonInfoPresenter.modifyGender("0");
                        break;
                    case 3:
                        mPersonInfoPresenter.modifyGender("1");
                        break;
                }
                break;
            case START_ALBUM_REQUESTCODE:
                // The album result URI is turned into a file path and handed to cropping.
                startCropImageActivity(getFilePath(data.getData()));
                break;
            case CAMERA_WITH_DATA:
                // The camera branch does not read the result Intent; it relies on the photo having
                // been written to TMP_PATH on external storage.
                String path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;// 外存sd卡存放照片路径
                startCropImageActivity(path);
                break;
            case CROP_RESULT_CODE:
                //返回 裁剪后图片地址
                if (resultCode == RESULT_OK && data != null) {
                    File file = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
                    mPersonInfoPresenter.uploadAvatar(file);
                }
                break;
            case RC_IMAGE_RESOURCE_SELECT:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
                    // Only the first selected resource is cropped; an empty list or an empty path
                    // is ignored.
                    if (!CommonUtil.isEmpty(resourceList) && !TextUtils.isEmpty(resourceList.get(0).getPath())) {
                        startCropImageActivity(resourceList.get(0).getPath());
                    }
                }
                break;
            case RC_OPEN_SIGN_EDIT:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing content extra is treated as empty text; only the local TextView is
                    // updated here, and the presenter is not called.
                    String responseStrOrTitle = data.getStringExtra("param_content");
                    if (responseStrOrTitle == null) {
                        responseStrOrTitle = "";
                    }
                    //判断哪项修改
                    switch (data.getIntExtra("param_type", CONTACT_TYPE_SIGN)) {
                        case CONTACT_TYPE_ADDRESS:
                            tvAddress.setText(responseStrOrTitle);
                            break;
                        case CONTACT_TYPE_QQ:
                            tvQQ.setText(responseStrOrTitle);
                            break;
                        case CONTACT_TYPE_NAME:
                            tvName.setText(responseStrOrTitle);
                            break;
                        case CONTACT_TYPE_SIGN:
                        default:
                            tvSign.setText(responseStrOrTitle);
                    }

                }

                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            // Returns resultCode, which is RESULT_OK only after a successful avatar change,
            // letting the caller see whether the avatar changed.
            setResult(resultCode);
            finish();
        } else if (viewId == R.id.container_avatar) {
            clickAvatar(v);
        } else if (viewId == R.id.container_name) {
            clickName();
        } else if (viewId == R.id.container_gender) {
            clickGender();
        } else if (viewId == R.id.container_birthday) {
            clickBirthday();
        } else if (viewId == R.id.container_sign) {
            clickSign();
        } else if (viewId == R.id.container_phone) {
            clickPhone();
        } else if (viewId == R.id.container_email) {
            clickEmail();
        } else if (viewId == R.id.container_qq) {
            clickQQ();
        } else if (viewId == R.id.container_address) {
            clickAddress();
        }
    }

    private void clickAddress() {
        // Each editor receives the row's current text as its initial value.
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT,
                CONTACT_TYPE_ADDRESS, tvAddress.getText().toString());
    }

    private void clickQQ() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT,
                CONTACT_TYPE_QQ, tvQQ.getText().toString());
    }

    private void clickEmail() {
        // Email status "2" opens the change-email screen, while any other status, or no user info
        // yet, opens the bind screen. The skip option is offered unless the status is "3", and is
        // off when no user info has been fetched.
        if (mUserInfo != null && CommonUtil.equals(mUserInfo.getEmailStatus(), "2")) {
            ChangeEmailActivity.show(this, RC_OPEN_BINDEMAIL, mUserInfo.getEmail());
        } else {
            String email = "";
            boolean isShowSkip = false;
            if (mUserInfo != null) {
                email = mUserInfo.getEmail();
                isShowSkip = !CommonUtil.equals(mUserInfo.getEmailStatus(), "3");
            }
            BindEmailActivity.show(this, RC_OPEN_BINDEMAIL, email, isShowSkip);
        }
    }

    private void clickPhone() {
        BindMobileActivity.show(this, RC_OPEN_BINDMOBILE);
    }

    private void clickSign() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT,
                CONTACT_TYPE_SIGN, tvSign.getText().toString());
    }

    private void clickBirthday() {
        showDatePicker();
    }

    private void clickGender() {
        // Uses the four-button overload: buttons 1, 3 and 4 show "男", "女" and "取消" with the
        // default background (-1), button 2 has background 0 and is hidden, and the empty title
        // and content are hidden too.
        PopmenuActivity.show(this, RC_OPEN_SEX, "", "", "男",
                -1, "", 0, "女", -1, "取消", -1);
    }

    private void clickName() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT,
                CONTACT_TYPE_NAME, tvName.getText().toString());
    }

    private void clickAvatar(View v) {
        ResourceSelectHelper.showImageSelect(this, v, RC_IMAGE_RESOURCE_SELECT, 1);
    }

    public static void show(Activity fromActivity, int requestCode) {
        show(fromActivity, requestCode, new Intent(), PersonInformationActivity.class);
    }

    /**
     * Maps the server sex code for display: "0" to "男", "1" to "女", any other non-empty code to
     * "男", and null or empty to "", which leaves the row blank.
     */
    private static String getSexFromUser(String sex) {
        String result = "";
        if (!TextUtils.isEmpty(sex)) {
            switch (sex) {
                case "0":
                    result = "男";
                    break;
                case "1":
                    result = "女";
                    break;
                default:
                    result = "男";
            }
        }
        return result;
    }


    //指定从相机/相册获得图片 获取文件路径
    private String getFilePath(Uri uri) {
        String path = "";
        // A "file" URI already carries the path; other schemes are resolved through the content
        // resolver.
        if (uri.getScheme().equals("file")) {
            path = uri.getPath();
        } else {
            path = getFilePathByUri(uri);
        }
        return path;
    }

    private String getFilePathByUri(Uri mUri) {
        String path = "";
        // Takes column index 1 of the first row of the query result as the path, and returns ""
        // when the query yields no cursor.
        Cursor cursor = getContentResolver().query(mUri, null, null, null, null);
        if (cursor == null) {
            path = "";
        } else {
            cursor.moveToFirst();
            path = cursor.getString(1);
            cursor.close();
        }
        return path;
    }

    /**
     * An empty email shows "未绑定", status "3" shows "待验证" even when an address is present, and
     * otherwise the address is masked by UserInfoModel.hideEmail.
     */
    private String getEmailHide(String emailStatus, String email) {
        String result = "";
        if (TextUtils.isEmpty(email)) {
            result = "未绑定";
        } else if (CommonUtil.equals(emailStatus, "3")) {
            result = "待验证";
        } else {
            result = UserInfoModel.hideEmail(email);
        }
        return result;
    }

    /**
     * An empty mobile shows "未绑定"; otherwise the number is masked by UserInfoModel.hidePhone.
     */
    private String getMobileHide(String mobile) {
        String result = "";
        if (TextUtils.isEmpty(mobile)) {
            result = "未绑定";
        } else {
            result = UserInfoModel.hidePhone(mobile);
        }
        return result;
    }

    private void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo userInfo) {
        ImageManager.bindImage(ivAvatar, userInfo.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());

        tvName.setText(userInfo.getUserName());
        tvDuty.setText(userInfo.getIdentityDescription());
        if (LoginManager.getInstance().isParent()) {
            tvDutyUnit.setText(LoginManager.getInstance().getSchoolName());
        } else {
            tvDutyUnit.setText(userInfo.getOrgName());
        }


        tvGender.setText(getSexFromUser(userInfo.getSex()));
        //生日
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            tvBirthday.setText(DateTimeUtil.longToDateStr(userInfo.getBirthday(), FORMAT_BIRTHDAY));
        }
        tvSign.setText(userInfo.getSignature());

        tvXLNum.setText(userInfo.getUserId());

        if (!LoginManager.getInstance().isEducationStaff()) {
            tvPhone.setText(getMobileHide(userInfo.getMobile()));
            tvEmail.setText(getEmailHide(userInfo.getEmailStatus(), userInfo.getEmail()));
        }

        tvQQ.setText(userInfo.getQq());
        tvAddress.setText(userInfo.getAddress());

        // Stored after the rows are filled, so clickEmail and showDatePicker see the same values
        // that are on screen.
        mUserInfo = userInfo;
    }

    private void setLabelContactInfoText() {
        TextView tvLabel = bindView(R.id.tv_label_contact_info);
        SpannableStringBuilder labelBuilder = new SpannableStringBuilder();
        labelBuilder.append("联系信息").append(" ");
        // start and end bracket only the note: "联系信息" plus a space gives start 5, and the
        // 7-character note ends at 12, so only that part is drawn at 13sp in grey.
        int start = labelBuilder.length();
        labelBuilder.append("(仅自己可见)");
        int end = labelBuilder.length();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(13));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFB2B2B2);
        labelBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        labelBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        tvLabel.setText(labelBuilder);
    }

    /**
     * Called only from onModifyAvatarSuccess.
     */
    private void setResultCodeOK() {
        resultCode = RESULT_OK;
    }

    /**
     * Static nested class holding an explicit activity reference so that destroy() can cut it;
     * each callback that touches the activity checks isAlive first.
     */
    private static class PersonInfoView implements PersonInfoContract.PersonView {
        private PersonInformationActivity activity;

        PersonInfoView(PersonInformationActivity activity) {
            this.activity = activity;
        }

        void destroy() {
            activity = null;
        }

        boolean isAlive() {
            return activity != null;
        }

        @Override
        public void setPresenter(@NonNull PersonInfoContract.PersonPresenter presenter) {
        }

        @Override
        public void displayLoadDialog() {
            // Loading dialogs are also skipped once the activity is finishing, while dismissing
            // only needs the reference.
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg("加载中...");
            }
        }

        @Override
        public void displayLoadDialog(@StringRes int loadTitleId) {
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg(loadTitleId);
            }
        }

        @Override
        public void dismissLoadDialog() {
            if (isAlive()) {
                activity.dismissLoadingDlg();
            }
        }

        @Override
        public void displayReqError(String err) {
            if (isAlive()) {
                ToastUtil.toastBottom(activity, err);
            }
        }

        /**
         * Does not check isAlive itself; every caller checks it first.
         */
        private void toastSuccess() {
            ToastUtil.toastBottom(activity, "修改成功");
        }

        @Override
        public void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo userInfo) {
            if (isAlive()) {
                activity.onFetchedUserInfo(userInfo);
            }
        }

        @Override
        public void onModifyAvatarSuccess(@NonNull String newAvatar) {
            if (isAlive()) {
                //显示新头像
                ImageManager.bindImage(activity.ivAvatar, newAvatar,
                        ImageManager.getCommonProvider().getCircleAvatarOption());
                activity.setResultCodeOK();
                toastSuccess();
            }
        }

        @Override
        public void onModifyGenderSuccess(String gender) {
            if (isAlive()) {
                // Shows the gender code echoed back by the presenter, mapped through
                // getSexFromUser.
                activity.tvGender.setText(getSexFromUser(gender));
                toastSuccess();
            }
        }

        @Override
        public void onModifyBirthdaySuccess(long date) {
            if (isAlive()) {
                activity.tvBirthday.setText(DateTimeUtil.longToDateStr(date, FORMAT_BIRTHDAY));

                toastSuccess();
            }
        }
    }


    private void startCropImageActivity(@NonNull String path) {
        CropImageActivity.show(this, path, CROP_RESULT_CODE);
    }

    private void showDatePicker() {
        // The picker starts at the stored birthday when there is one, otherwise at today; these
        // initial values are also the fallback in the positive handler.
        final Calendar objTime = Calendar.getInstance();
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getBirthday())) {
            objTime.setTimeInMillis(ConvertUtil.toLong(mUserInfo.getBirthday()));
        }

        final int iYear = objTime.get(Calendar.YEAR);
        final int iMonth = objTime.get(Calendar.MONTH);
        final int iDay = objTime.get(Calendar.DAY_OF_MONTH);
        // No date-set listener is passed because the positive button below is replaced by a
        // handler that reads the picker directly.
        final DatePickerDialog dlgDate = new DatePickerDialog(this, null, iYear, iMonth,
                iDay);
        dlgDate.setCancelable(true);
        DatePicker picker = dlgDate.getDatePicker();
        // Limits picking to today or earlier.
        picker.setMaxDate(new Date().getTime());
        dlgDate.setCanceledOnTouchOutside(true);

        dlgDate.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DatePicker datePicker = ((DatePickerDialog) dialogInterface).getDatePicker();
                int newYear = datePicker.getYear();
                // The month is made 1-based for the "%02d" format and turned back to 0-based for
                // Calendar.set.
                int newMonth = datePicker.getMonth() + 1;
                int newDay = datePicker.getDayOfMonth();
                Calendar calendarNew = Calendar.getInstance();
                calendarNew.set(newYear, newMonth - 1, newDay);
                //不能选择未来的日期
                boolean isAfter = calendarNew.after(Calendar.getInstance());
                if (isAfter) {
                    newYear = iYear;
                    newMonth = iMonth + 1;
                    newDay = iDay;
                }
                // Example: 5 April 1990 gives newMonth 4 and the string "1990-04-05", which is
                // parsed back with FORMAT_BIRTHDAY into the long sent to the presenter; the row
                // updates in onModifyBirthdaySuccess.
                long date = DateTimeUtil.dateStrToLong(String.format("%04d-%02d-%02d", newYear, newMonth, newDay), FORMAT_BIRTHDAY);
                mPersonInfoPresenter.modifyBirthday(date);
            }

        });

        dlgDate.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //什么都不做
            }
        });

        dlgDate.show();
    }
}
