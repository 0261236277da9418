/*
 * Small helpers shared across the libraries: dp-to-pixel conversion from a density cached by init,
 * a bottom toast, network checks through ConnectivityManager, url query encoding, and the MD5 and
 * AES helpers (encode also names XLCacheManager's files). init must run after XLApp.init because
 * it reads the application's resources; until then dip2px falls back to the system density.
 */
package net.fenrezo.android.core.common;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class XLLibCoreUtils {

    /**
     * Zero until init runs; dip2px takes zero to mean the density has not been read yet.
     */
    private static float sDensity;

    /**
     * Reads the screen density of the application set with XLApp.init.
     */
    public static void init() {
        sDensity = XLApp.get().getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dp) {
        float density = sDensity > 0 ? sDensity : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5
        // = 28, and 64 dp gives 176.5, which truncates to 176.
        return (int) (dp * density + 0.5f);
    }

    public static void toastBottom(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Raised 64 dp above the bottom edge and centred horizontally.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dip2px(64));
        toast.show();
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only the active network is checked, so Wi-Fi that is up but is not the default network
        // reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Percent-encodes the query of a url (a formula after "mathtex.cgi?"), keeping the part before it.
     */
    public static String encodeString(String url) {
        // Without a '?' the url comes back unchanged. Only the first '?' splits it, so any later
        // '?' is encoded as part of the query.
        int index = url.indexOf('?');
        if (index < 0) {
            return url;
        }
        try {
            // URLEncoder writes a space as '+'; replacing that with %20 keeps it a space in any
            // url query. A literal '+' is already encoded as %2B, so only spaces change: "a b+c"
            // gives "a%20b%2Bc".
            return url.substring(0, index + 1) + URLEncoder.encode(url.substring(index + 1), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * OpenAPI Policy: AES/ECB/PKCS5Padding with the MD5 digest of key as the AES key, Base64 of the
     * cipher text.
     */
    public static String postJsonEncode(String json, String key) {
        try {
            // MD5 always yields 16 bytes, so the cipher key is AES-128 whatever the length of key.
            // On any failure the error is only logged and an empty string is returned.
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogManager.e("XLLibCoreUtils", e);
            return "";
        }
    }

    /**
     * OpenAPI Sign: lowercase hex MD5 of the text.
     */
    public static String encode(String s) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(s.getBytes(StandardCharsets.UTF_8));
            return messageDigestToHex(md5);
        } catch (Exception e) {
            LogManager.e("XLLibCoreUtils", e);
            return "";
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf stops
     * negative bytes from sign-extending: the byte 0xA3 (-93) gives "a3". digest() also resets the
     * MessageDigest.
     */
    public static String messageDigestToHex(MessageDigest messageDigest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : messageDigest.digest()) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
