// Stand-in for RongCloud's io.rong.imkit.widget.AsyncImageView (IMKit, not served by any public
// registry): an image view showing a default image, replaced by the picture at the given address when
// it is a local file, or by the picture Glide fetches when it is an http(s) address.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(String uri, int defaultResId) {
        Glide.clear(this);
        setImageResource(defaultResId);
        if (uri != null && uri.startsWith("file://")) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(Uri.parse(uri).getPath()))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            } catch (IOException e) {
                // the file is gone: the default stays
            }
        } else if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
            Glide.with(getContext()).load(uri).placeholder(defaultResId).dontAnimate().into(this);
        }
    }
}
