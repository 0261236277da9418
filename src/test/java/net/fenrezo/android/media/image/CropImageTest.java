/*
 * Checks the crop screen from end to end. A generated solid-colour PNG is handed to show, the OK
 * button is clicked, and the file named in the result is decoded and measured. A file holding text
 * bytes must instead be refused with a toast and a cancelled result. photo writes each source
 * picture into mediaDir.
 */
package net.fenrezo.android.media.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import net.fenrezo.android.media.MediaTestBase;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The crop screen writes what lies in its frame to a file and hands the caller its path. */
public class CropImageTest extends MediaTestBase {

    @Test
    public void theSquareCropIsWrittenAndItsPathReturned() throws Exception {
        Activity host = host();
        // The fill is red throughout, so any pixel inside the crop is red and the centre check
        // holds wherever the frame sits on the 600 x 400 picture.
        CropImageActivity.show(host, photo(Color.RED), 3);
        Activity crop = follow(host);
        click(crop, R.id.okBtn);
        Intent data = finishedWith(crop, Activity.RESULT_OK);

        File cropped = new File(data.getStringExtra(CropImageActivity.PARAM_CROP_IMAGE));
        assertTrue(cropped.getPath().endsWith(".jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        // Width and height may differ by one pixel, which allows for rounding of the frame.
        assertEquals(bitmap.getWidth(), bitmap.getHeight(), 1);
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // JPEG compression shifts colours slightly, so the centre pixel is tested against
        // thresholds instead of for exact equality.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
    }

    @Test
    public void aBannerCropKeepsTheRatioItWasGiven() throws Exception {
        Activity host = host();
        // This overload takes a float ratio before the trailing argument; the result's width /
        // height must stay within 0.05 of 3.57.
        CropImageActivity.show(host, photo(Color.BLUE), 3.57f, 4);
        Activity crop = follow(host);
        click(crop, R.id.okBtn);
        Bitmap bitmap = BitmapFactory.decodeFile(finishedWith(crop, Activity.RESULT_OK).getStringExtra(CropImageActivity.PARAM_CROP_IMAGE));
        assertEquals(3.57f, (float) bitmap.getWidth() / bitmap.getHeight(), 0.05f);
    }

    @Test
    public void anUnreadablePictureIsRefused() throws Exception {
        Activity host = host();
        File broken = new File(mediaDir, "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Plain text bytes under a .jpg name, so the file exists but cannot be decoded as a
            // picture.
            out.write("not a picture".getBytes());
        }
        CropImageActivity.show(host, broken.getPath(), 3);
        Activity crop = follow(host);
        assertEquals("图片加载失败", toast());
        // Called only for its check of RESULT_CANCELED; the returned data is not read.
        finishedWith(crop, Activity.RESULT_CANCELED);
    }

    private String photo(int color) throws Exception {
        File file = new File(mediaDir, "photo.png");
        // ARGB_8888 written as PNG keeps the fill colour exact in the source file, since PNG is
        // lossless and ignores the quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
