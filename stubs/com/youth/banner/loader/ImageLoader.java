// Stand-in for com.youth.banner.loader.ImageLoader (youth Banner 1.4 library, not served).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image (whatever the app put in the list given to Banner.setImages) into a view. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
