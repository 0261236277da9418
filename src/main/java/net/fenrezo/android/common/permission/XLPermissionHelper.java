/*
 * Offers ready-made permission groups, each tied to a message string resource, on top of one
 * generic requestPermission. Each request goes to RxPermissions, and the Boolean it emits is
 * passed to the optional callback. When that value is false and a view was given, a long Snackbar
 * shows the message with a button that opens the app's system settings page and sets a flag
 * recording that the user went there. The overload without a view never shows the Snackbar.
 */
package net.fenrezo.android.common.permission;

import android.Manifest;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DoAction;

import rx.functions.Action1;

public class XLPermissionHelper {

    /**
     * Camera plus both external storage permissions, with permission_camera as the denial message.
     * The presets below follow the same pattern with their own groups and messages.
     */
    public static void requestCameraPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(
                hookView,
                R.string.permission_camera,
                permissionCallBack,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestLocationPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(
                hookView,
                R.string.permission_location,
                permissionCallBack,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    public static void requestRecordAudioPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(
                hookView,
                R.string.permission_audio,
                permissionCallBack,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraAndRecordAudioPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(
                hookView,
                R.string.permission_cameraRecordAudio,
                permissionCallBack,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(
                hookView,
                R.string.permission_storage,
                permissionCallBack,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestInternetPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(
                hookView,
                R.string.permission_internet,
                permissionCallBack,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * The callback, if given, runs before the Snackbar. A null callback or a null view each
     * disables only its own half, so either can be omitted independently.
     */
    public static void requestPermission(final View hookView, @StringRes final int alertTextRes,
                                         final IPermissionCallBack permissionCallBack,
                                         String... permissions) {
        RxPermissions.getInstance()
                .request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {

                        if (permissionCallBack != null) {
                            permissionCallBack.onResult(result);
                        }

                        // A granted result never shows anything. A denied result without a view is
                        // reported only through the callback.
                        if (!result && hookView != null) {
                            showPermissionSnackBar(hookView, alertTextRes);
                        }
                    }
                });
    }

    /**
     * Passes a null view, so alertTextRes is never displayed through this overload. It only
     * completes the full signature.
     */
    public static void requestPermission(@StringRes final int alertTextRes,
                                         final IPermissionCallBack permissionCallBack,
                                         String... permissions) {
        requestPermission(null, alertTextRes, permissionCallBack, permissions);
    }


    /**
     * Returns without action for a null view. Otherwise both the message and the button text are
     * resolved from the view's own context.
     */
    public static void showPermissionSnackBar(View view, @StringRes int alertTextRes) {
        if (view != null) {

            String buttonText = view.getContext().getString(R.string.permission_button);

            Snackbar snackbar = Snackbar.make(view,
                    view.getContext().getString(alertTextRes),
                    Snackbar.LENGTH_LONG);

            snackbar.setAction(buttonText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳转至系统应用详情能设置
                    DoAction.jumpToAppSettingView(v.getContext());
                    // 标识正从系统应用设置页面返回
                    SettingUtil.setIsFromSystemSetting(true);
                }
            });

            snackbar.show();

        }
    }

    /**
     * Receives the single yes/no outcome of a request from inside the RxPermissions subscription.
     */
    public interface IPermissionCallBack {
        void onResult(boolean result);
    }


}
