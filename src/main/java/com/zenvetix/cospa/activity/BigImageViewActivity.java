/*
 * Full-screen zoomable viewer for one comic image passed in the IMAGE_URL extra. initViews
 * configures the zoom view, then downloads the image with Glide, using the bean's variable map
 * plus a User-Agent as request headers. It decodes the file to choose the first scale and hands
 * the file itself to the subsampling view. The decoded bitmap is kept in a field so onDestroy can
 * recycle it.
 */
package com.zenvetix.cospa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.IPresenter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvetix.cospa.GlideApp;
import android.support.v4.ScreenHelper;
import android.support.v4.StatusBarUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.transition.Transition;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.bumptech.glide.load.model.LazyHeaders;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.zenvetix.cospa.widget.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.Map;

public class BigImageViewActivity extends BaseActivity {

    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.imageView)
    public SubsamplingScaleImageView imageView;
    /**
     * Decoded from the downloaded file; read for its width and recycled in onDestroy.
     */
    private Bitmap bitmap;
    private ComicContentImgBean imageBean;

    /**
     * The bean is passed as a Parcelable under IMAGE_URL, the same key initViews reads back.
     */
    public static void start(Context context, ComicContentImgBean comic_img_url){
        Intent starter = new Intent(context, BigImageViewActivity.class);
        starter.putExtra("IMAGE_URL", comic_img_url);
        context.startActivity(starter);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_image_view;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when the download never finished or decoding failed.
        if (bitmap != null){
            bitmap.recycle();
        }
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        imageBean = getIntent().getParcelableExtra("IMAGE_URL");
        imageView.setMinimumScaleType(3);
        // Zoom is limited to a range from 1x to 10x.
        imageView.setMinScale(1);
        imageView.setMaxScale(10);
        imageView.setZoomEnabled(true);
        // imageBean must be present, as start provides it. An empty URL leaves the view blank with
        // nothing loaded.
        if (TextUtils.isEmpty(imageBean.getImgurl())){
            return;
        }

        // With the disk cache off, each viewing downloads the file again. A failed load uses the
        // error drawable.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.g_comic_failure)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.NONE);


        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        Map<String, String> variableMap = imageBean.getVariableMap();
        if (variableMap != null) {
            // Each variable-map entry becomes a request header; values must be non-null because
            // toString is called on each.
            for (Object key : variableMap.keySet()) {
                headers.addHeader(key.toString(), variableMap.get(key).toString());
            }
        }
        headers.addHeader("User-Agent", AnalyzeHeaders.getDefaultUserAgent());
        GlideUrl glideUrl = new GlideUrl(imageBean.getImgurl(),headers.build());

        GlideApp.with(this)
                .asFile()
                .load(glideUrl)
                .apply(options)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        try {
                            // If decodeFile returns null, getWidth throws and the catch only logs
                            // it, so the view stays empty.
                            bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                            // Initial scale fits the image width to the ScreenHelper width. For example,
                            // 1080 / 720 gives a scale of 1.5, anchored at the top-left corner.
                            float scale = (float) ScreenHelper.getScreenWidth() / (float) bitmap.getWidth();
                            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(scale, new PointF(0,0),0));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
