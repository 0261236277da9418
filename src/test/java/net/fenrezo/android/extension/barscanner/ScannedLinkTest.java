/*
 * Checks that EncodingUtils turns a link into a QR bitmap that ZXing's QRCodeReader decodes back
 * to the same text, and that empty content yields no bitmap. It also opens WebViewPromptActivity
 * for a scanned link and checks that tapping the URL puts it on the clipboard and shows a toast.
 */
package net.fenrezo.android.extension.barscanner;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.barscanner.activity.WebViewPromptActivity;
import net.fenrezo.android.extension.barscanner.encoding.EncodingUtils;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A link made into a QR code reads back; a scanned link is shown and copied on a tap. */
public class ScannedLinkTest extends AppTestBase {

    public static class HostActivity extends Activity {
    }

    @Test
    public void aLinkBecomesAQrCodeThatReadsBack() throws Exception {
        String link = "http://www.edu-cloud.example/invite?code=8841";
        Bitmap code = EncodingUtils.createQRCode(link, 300, 300, null);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels packs the bitmap row by row as ARGB ints with the width as stride, which is
        // the layout RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
        // Empty content gives null instead of a bitmap.
        assertNull(EncodingUtils.createQRCode("", 300, 300, null));
    }

    @Test
    public void aScannedLinkIsShownAndCopiedOnATap() {
        HostActivity host = launch(HostActivity.class);
        WebViewPromptActivity.show(host, "http://www.edu-cloud.example/s/77");
        Activity prompt = follow(host);
        TextView url = prompt.findViewById(R.id.tv_url_prompt);
        assertEquals("http://www.edu-cloud.example/s/77", url.getText().toString());

        // Tapping the URL text copies it as the clipboard's first item.
        click(prompt, R.id.tv_url_prompt);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.edu-cloud.example/s/77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toast().contains("已将链接复制到剪贴板"));
    }
}
