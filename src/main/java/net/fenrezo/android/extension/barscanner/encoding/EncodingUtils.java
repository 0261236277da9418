/*
 * Builds QR code bitmaps: createQRCode encodes text with ZXing at error-correction level H in
 * UTF-8 and copies the bit matrix into black and white ARGB pixels. When a logo is given, it hands
 * the result to addLogo, which draws the logo over the code's centre at about a fifth of the
 * code's width. Both methods return null on failure.
 */
package net.fenrezo.android.extension.barscanner.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {

    /**
     * Returns null when the QR bitmap is missing or has zero size, but returns the QR bitmap
     * unchanged when the logo is missing or empty, so a bad logo never costs the code itself.
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        //参数合法性判断
        if (null == qrBitmap) {
            return null;
        }
        if (null == logoBitmap) {
            return qrBitmap;
        }

        int qrBitmapW = qrBitmap.getWidth();
        int qrBitmapH = qrBitmap.getHeight();
        int logoBitmapW = logoBitmap.getWidth();
        int logoBitmapH = logoBitmap.getHeight();

        //宽、高不合法
        if (qrBitmapW == 0 || qrBitmapH == 0) {
            return null;
        }
        if (logoBitmapW == 0 || logoBitmapH == 0) {
            return qrBitmap;
        }

        //logo大小为二维码整体宽度的1/5
        float scaleFactor = qrBitmapW * 1.0f / 5 / logoBitmapW;

        Bitmap bitmap = Bitmap.createBitmap(qrBitmapW, qrBitmapH, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // The code is drawn at full size before the scale. The logo is placed centred in
            // unscaled coordinates, and scaling about the canvas centre keeps its centre fixed
            // there.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapW / 2, qrBitmapH / 2);
            canvas.drawBitmap(logoBitmap, (qrBitmapW - logoBitmapW) / 2, (qrBitmapH - logoBitmapH) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    二维码中心的Logo图标（可以为null）
     * @return 生成的二维码Bitmap，失败时为null
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            // Null or empty content returns null before ZXing is called.
            if (content == null || "".equals(content)) {
                return null;
            }

            //配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // Level H tolerates the most damaged modules, which leaves room for a centre logo that
            // covers part of the code.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            //生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[widthPix * heightPix];

            // Pixel (x, y) is stored at y * widthPix + x, row by row, which matches the stride
            // widthPix passed to setPixels below.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        //记录黑块信息
                        pixels[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            // 在二维码中心绘制logo
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
