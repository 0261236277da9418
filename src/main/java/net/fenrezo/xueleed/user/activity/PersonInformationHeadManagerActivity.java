/*
 * Shows and edits the signed-in user's avatar, signature, sex and birthday. initViews fills the
 * sex choices and loads the profile from the server into the bound views. Each tap handler then
 * starts one edit flow: selectHead leads through image selection, cropping and upLoad;
 * goManageSign opens a signature editor whose result comes back through onActivityResult;
 * selectSexual and showDatePicker send single-field changes through updateUserInfo. sexIndex and
 * the resultCode field are shared between these paths, and finishActivity hands resultCode back so
 * the caller can tell whether the avatar changed.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.HeadEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.ui.widget.XLWheel.Wheel;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.constant.RequestCodes;
import net.fenrezo.xueleed.common.model.re.RE_GetUserInfo;
import net.fenrezo.xueleed.common.util.Api;

@Deprecated
public class PersonInformationHeadManagerActivity extends XLBaseActivity implements DatePickerDialog.OnDateSetListener {
    @BindView(R.id.tv_sexual)
    TextView mTvSexual;
    @BindView(R.id.tv_sign_content)
    TextView mTvSignContent;
    @BindView(R.id.iv_head_image)
    ImageView mIvHead;
    @BindView(R.id.ll_manager_sexual)
    LinearLayout mLinearLayout;
    @BindView(R.id.count_manager_birthday)
    LinearLayout mCountManagerBirthday;
    @BindView(R.id.select_birthday)
    TextView mSelectBirthday;

    private String signContent;
    /**
     * These are passed as request codes, not result codes: SIGN_RESULT_CODE to the signature
     * editor and CROP_RESULT_CODE to the crop screen. Both are then matched against requestCode in
     * onActivityResult.
     */
    private final int SIGN_RESULT_CODE = 2;
    private final int CROP_RESULT_CODE = 3;
    /**
     * This is the result handed back in finishActivity: 0 until an avatar update succeeds in
     * upLoad, then 1. Inside onActivityResult the parameter of the same name hides this field.
     */
    private int resultCode = 0;

    private ArrayList<String> sexList;
    /**
     * Index into sexList of the current sex, 0 for 男 and 1 for 女. It preselects the wheel in
     * selectSexual and is kept in step with the label by getUserInfo and updateUserInfo.
     */
    private int sexIndex;
    /**
     * Holds the last date confirmed in the date dialog. select_month is 1-based (1 to 12), unlike
     * Calendar's 0-based month.
     */
    private int select_year = 0;
    private int select_month = 0;
    private int select_day = 0;

    private void getUserInfo() {
        // The dialog is dismissed in both callbacks, so every outcome closes it. An empty error
        // message closes it without a toast.
        displayLoadingDlg("加载中...");
        Api.ready.getUserInfo().request(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetUserInfo result) {
                dismissLoadingDlg();
                ImageManager.bindImage(mIvHead, result.getUser().getUserhead());
                mTvSignContent.setText(result.getUser().getSignature());
                // Only the exact string "0" counts as male; any other value, including null, shows
                // 女 and sets sexIndex to 1.
                if ("0".equals(result.getUser().getSex())) {
                    mTvSexual.setText("男");
                    sexIndex = 0;
                } else {
                    mTvSexual.setText("女");
                    sexIndex = 1;
                }
                // An empty birthday leaves the label as laid out rather than formatting a blank
                // value.
                if (!TextUtils.isEmpty(result.getUser().getBirthday())) {
                    mSelectBirthday.setText(DateTimeUtil.longToDateStr(result.getUser().getBirthday(), "yyyy-MM-dd"));
                }
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The order matches the values sent to the server: wheel position 0 is sent as "0" and
        // position 1 as "1". sexIndex indexes this list.
        sexList = new ArrayList<>(2);
        sexList.add("男");
        sexList.add("女");
        getUserInfo();
    }


    /**
     * Turns the selection screen's result into resources by reading the serialized path list under
     * PARAM_SELECTED_LIST and wrapping each path in an M_Resource with a File, keeping the list
     * order. A missing extra gives null and an empty list gives an empty list; onActivityResult
     * checks the result with CommonUtil.isEmpty before using it.
     */
    public static ArrayList<M_Resource> processResourceSelect(Intent data) {
        ArrayList<String> selectPath = (ArrayList<String>) data.getSerializableExtra("PARAM_SELECTED_LIST");
        if (selectPath == null) {
            return null;
        }

        ArrayList<M_Resource> result = new ArrayList<>();
        for (String path : selectPath) {
            M_Resource xlResource = new M_Resource();
            xlResource.setPath(new File(path));
            result.add(xlResource);
        }
        return result;
    }

    /**
     * Starts this screen with an empty intent under the given request code; the code set in
     * finishActivity tells the caller whether the avatar was changed.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationHeadManagerActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The request code passed to ResourceSelectHelper.showImageSelect in selectHead. Only
            // the first chosen image goes on to cropping.
            case RequestCodes.OPEN_IMAGE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<M_Resource> result = processResourceSelect(data);
                    if (!CommonUtil.isEmpty(result)) {
                        M_Resource xlResource = result.get(0);
                        CropImageActivity.show(this, xlResource.getPath(), CROP_RESULT_CODE);
                    }
                }
                break;
            // Any positive result from the signature editor is accepted. An empty or missing
            // sign_content_result clears the label instead of leaving the old text.
            case SIGN_RESULT_CODE:
                if (resultCode > 0) {
                    signContent = data.getStringExtra("sign_content_result");
                    if (TextUtils.isEmpty(signContent)) {
                        mTvSignContent.setText("");
                    } else {
                        mTvSignContent.setText(signContent);
                    }
                }
                break;

            // Only RESULT_OK from the crop screen starts the upload; upLoad reads the cropped file
            // path from data.
            case CROP_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    upLoad(data);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personinfor_account_head_manager);
        // ButterKnife.bind must follow setContentView, because the generated binder looks the
        // views up in the layout just set; it also attaches the click handlers below.
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    @OnClick
    void goManageSign() {
        // The current label text is passed as the starting signature; the edited one comes back
        // under request code SIGN_RESULT_CODE.
        CountManagerSignActivity.show(this, SIGN_RESULT_CODE, mTvSignContent.getText().toString());
    }

    @OnClick
    void finishActivity() {
        // Returns 0 unless an avatar update succeeded during this visit, in which case resultCode
        // is 1.
        setResult(resultCode);
        finish();
    }

    @OnClick
    void selectHead() {
        // The chosen images come back under RequestCodes.OPEN_IMAGE_SELECT in onActivityResult.
        ResourceSelectHelper.showImageSelect(this, mIvHead, RequestCodes.OPEN_IMAGE_SELECT, 1);
    }

    /**
     * The avatar change has two steps. First the cropped file is uploaded with its MD5, size, file
     * type and the current time. The returned file key is then saved as the user's head through
     * updateUserInfo, and only a non-empty head URL from that second call updates the view, login
     * cache, local database and event listeners.
     */
    private void upLoad(Intent intent) {
        String path = intent.getStringExtra("PARAM_CROP_IMAGE");
        File file = new File(path);
        CommonApi.ready.uploadHead(
                MD5.encode(file),
                file.length(),
                file,
                CacheFileUtils.getFileType(file),
                System.currentTimeMillis()
        ).request(new ReqUploadCallBack<ResultJson>() {
            @Override
            public void onReqSuccess(ResultJson result) {
                // An upload that succeeds without a file key ends silently, with no profile update
                // and no toast.
                if (!TextUtils.isEmpty(result.getFileKey())) {
                    // The loading dialog is shown only for the profile update step, not while the
                    // file itself uploads.
                    displayLoadingDlg(R.string.notify_Loading);
                    Api.ready.updateUserInfo(null, null, result.getFileKey(), null, null).request(new ReqCallBack<RE_UpdateUserInfo>() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            showToast("修改失败");
                        }

                        @Override
                        public void onReqSuccess(RE_UpdateUserInfo result) {
                            dismissLoadingDlg();
                            if (!TextUtils.isEmpty(result.getUserHead())) {
                                ImageManager.bindImage(mIvHead, result.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
                                LoginManager manager = LoginManager.getInstance();
                                RE_Login loginInfo = manager.getLoginInfo();
                                // The in-memory head is updated only when a logged-in user is
                                // present, but the database row is updated by user id either way.
                                if (loginInfo != null && loginInfo.getUser() != null) {
                                    manager.setUserHead(result.getUserHead());
                                }
                                XLSqlLiteUtils.getInstance(PersonInformationHeadManagerActivity.this).updateLoginHead(manager.getUserId(), result.getUserHead());
                                // Marks the avatar as changed so finishActivity reports 1 to the
                                // caller.
                                resultCode = 1;
                                // HeadEvent carries the new head URL. ChangeIconEvent is posted
                                // after it with no data.
                                RxBusManager.getInstance().post(new HeadEvent(result.getUserHead()));

                                RxBusManager.getInstance().post(new ChangeIconEvent());
                            }
                        }
                    });
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("修改失败");
            }


            @Override
            public void updateProgress(long count, long current) {
            }
        });
    }

    @OnClick
    void selectSexual() {
        // Skips building a popup on an activity that is closing.
        if (isFinishing()) {
            return;
        }
        new XLPopup.Builder(this, mLinearLayout).setLayout(R.layout.pop_select_sexual).setPopupCallback(new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View view, final PopupWindow popupWindow) {
                final Wheel wheel = (Wheel) view.findViewById(R.id.wheel_sexual_select);
                wheel.bindData(sexList);
                wheel.setSelectedIndex(sexIndex);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK button sends the change; taps on the surrounding area and on
                        // cancel fall through to dismiss.
                        switch (v.getId()) {
                            case R.id.tv_sexual_ok:
                                // The wheel position becomes the sex value, so position 1 is sent
                                // as "1". The label changes only after the server accepts it, in
                                // updateUserInfo.
                                updateUserInfo(null, null, null, wheel.getSelectedIndex() + "", null);
                                break;
                        }
                        popupWindow.dismiss();
                    }
                };
                view.findViewById(R.id.rl_wheel).setOnClickListener(listener);
                view.findViewById(R.id.tv_sexual_ok).setOnClickListener(listener);
                view.findViewById(R.id.tv_sexual_cancel).setOnClickListener(listener);
            }
        }).build().showFullScreen();
    }

    @OnClick
    void showDatePicker() {
        // objTime, year, month and day are captured when the dialog opens. They serve both as its
        // initial date and as the upper limit applied on confirm.
        final Calendar objTime = Calendar.getInstance();
        final int year = objTime.get(Calendar.YEAR);
        final int month = objTime.get(Calendar.MONTH);
        final int day = objTime.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dateDlg = new DatePickerDialog(this, this, year, month, day);
        dateDlg.setCancelable(true);
        // Stops the picker from offering dates after the current moment.
        dateDlg.getDatePicker().setMaxDate(new Date().getTime());
        dateDlg.setCanceledOnTouchOutside(true);
        // Replacing the positive button means the chosen date is applied here rather than through
        // onDateSet.
        dateDlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatePicker dp = ((DatePickerDialog) dialog).getDatePicker();
                select_year = dp.getYear();
                // DatePicker months are 0-based, so 1 is added for the text and subtracted again
                // when filling the Calendar.
                select_month = dp.getMonth() + 1;
                select_day = dp.getDayOfMonth();
                Calendar calendar = Calendar.getInstance();
                calendar.set(select_year, select_month - 1, select_day);
                // A confirmed date later than the dialog's opening moment is replaced by the
                // opening day.
                if (calendar.after(objTime)) {
                    select_year = year;
                    select_month = month + 1;
                    select_day = day;
                }
                // The format zero-pads each part, so month index 2 with day 7 gives select_month 3
                // and text ending "-03-07". The text is then converted by dateStrToLong and sent
                // as a decimal string in the birthday slot.
                String dateText = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                updateUserInfo(null, DateTimeUtil.dateStrToLong(dateText, "yyyy-MM-dd") + "", null, null, null);
            }
        });
        dateDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dateDlg.show();
    }


    /**
     * Sends a profile change in which the caller fills only the field it changes and passes null
     * for the rest. On success only sex and birthday are reflected in the views. A non-null sex
     * also stores its label in settings under the user id followed by "girl". Failure shows the
     * server's message, or 修改失败 when that message is empty.
     */
    private void updateUserInfo(String nicName, final String birthday, String userHead, final String sex, String signature) {
        Api.ready.updateUserInfo(nicName, birthday, userHead, sex, signature).request(new ReqCallBack<RE_UpdateUserInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("修改失败");
                } else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_UpdateUserInfo result) {
                dismissLoadingDlg();
                if (sex != null) {
                    if ("0".equals(sex)) {
                        mTvSexual.setText("男");
                        sexIndex = 0;
                        SettingUtil.setSpAsString(LoginManager.getInstance().getUserId() + "girl", "男");
                    } else {
                        mTvSexual.setText("女");
                        sexIndex = 1;
                        SettingUtil.setSpAsString(LoginManager.getInstance().getUserId() + "girl", "女");
                    }
                }
                // birthday is the numeric string built in showDatePicker, formatted back to
                // yyyy-MM-dd for the label.
                if (birthday != null) {
                    mSelectBirthday.setText(DateTimeUtil.longToDateStr(birthday, "yyyy-MM-dd"));
                }
            }
        });
    }

    /**
     * Required because the activity is registered as the dialog's date listener. The chosen date
     * is handled by the positive-button listener in showDatePicker, so this does nothing.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }
}
