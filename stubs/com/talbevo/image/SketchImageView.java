// Stand-in for the ad SDK's image view (com.talbevo.image, not in the tree): shows a data: URI
// (base64 PNG/JPEG) itself and any other address through Glide.
package com.talbevo.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SketchImageView extends ImageView {

    public SketchImageView(Context context) {
        super(context);
    }

    public void displayImage(String uri) {
        if (uri == null || uri.isEmpty()) {
            return;
        }
        if (uri.startsWith("data:")) {
            byte[] bytes = Base64.decode(uri.substring(uri.indexOf(',') + 1), Base64.DEFAULT);
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            Glide.with(getContext()).load(uri).into(this);
        }
    }
}
