// Stand-in for xUtils 2's BitmapUtils (not served by any registry): hands each image on to the xUtils 3 image loader.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.xutils.x;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    /**
     * container must be an ImageView; the callers' lists hold them as plain Views.
     */
    public void display(View container, String uri) {
        x.image().bind((ImageView) container, uri);
    }
}
