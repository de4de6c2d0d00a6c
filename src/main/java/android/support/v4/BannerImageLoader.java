/*
 * Receives each banner item and loads it into its ImageView with Glide. A BannerInfo.BannerBean is
 * replaced by its image path, and any other object goes to Glide unchanged.
 */
package android.support.v4;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.zenvetix.cospa.bean.BannerInfo;

/**
 * Banner image loader: shows a shelf banner's image (its imagePath) with Glide.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object model = path instanceof BannerInfo.BannerBean ? ((BannerInfo.BannerBean) path).getImagePath() : path;
        Glide.with(context).load(model).into(imageView);
    }
}
