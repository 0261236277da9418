package net.fenrezo.android.common.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Asks for runtime permissions. Permissions already granted answer at once; the others are asked
 * for by ShadowActivity, whose result (or its closing without one) answers them.
 */
public class RxPermissions {

    static final String EXTRA_PERMISSIONS = "permissions";

    private static RxPermissions sSingleton;

    private final Context mContext;
    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

    private RxPermissions(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        sSingleton = new RxPermissions(context);
    }

    public static RxPermissions getInstance() {
        if (sSingleton == null) {
            throw new IllegalStateException("RxPermissions.init has not been called");
        }
        return sSingleton;
    }

    /**
     * Emits once: true when every permission is granted, false otherwise.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.merge(requestEach(permissions))
                .toList()
                .map(new Func1<List<Permission>, Boolean>() {
                    @Override
                    public Boolean call(List<Permission> results) {
                        for (Permission permission : results) {
                            if (!permission.granted) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }

    private synchronized List<Observable<Permission>> requestEach(String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true)));
                continue;
            }
            PublishSubject<Permission> subject = mSubjects.get(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                mSubjects.put(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            startShadowActivity(unrequested.toArray(new String[unrequested.size()]));
        }
        return list;
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void startShadowActivity(String[] permissions) {
        Intent intent = new Intent(mContext, ShadowActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            answer(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * The asking screen has closed: whatever is still unanswered is answered with the
     * permission's current state.
     */
    void onShadowActivityStop() {
        List<String> pending;
        synchronized (this) {
            pending = new ArrayList<>(mSubjects.keySet());
        }
        for (String permission : pending) {
            answer(permission, isGranted(permission));
        }
    }

    private void answer(String permission, boolean granted) {
        PublishSubject<Permission> subject;
        synchronized (this) {
            subject = mSubjects.remove(permission);
        }
        if (subject != null) {
            subject.onNext(new Permission(permission, granted));
            subject.onCompleted();
        }
    }
}
