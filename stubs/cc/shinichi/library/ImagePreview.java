// Stand-in for cc.shinichi.library.ImagePreview (BigImageViewer library, not served): a full-screen image gallery.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import cc.shinichi.library.bean.ImageInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Full-screen gallery of images (loaded with their request headers), opened at an index. A double
 * tap zooms between the minimum and a middle scale over the zoom transition duration, a drag pans a
 * zoomed image, a tap closes it when click-close is on and a vertical fling when drag-close is on.
 */
public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private WeakReference<Context> context = new WeakReference<>(null);
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private boolean enableClickClose = true;
    private boolean enableDragClose;
    private int zoomTransitionDuration = 200;
    private final float minScale = 1.0f;
    private final float maxScale = 5.0f;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = new WeakReference<>(context);
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int zoomTransitionDuration) {
        this.zoomTransitionDuration = zoomTransitionDuration;
        return this;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void start() {
        Context ctx = context.get();
        // With no context or an empty list, this stub returns without showing anything, unlike the
        // library, whose start() throws IllegalArgumentException in these cases.
        if (ctx == null || imageInfoList == null || imageInfoList.isEmpty()) {
            return;
        }
        final List<ImageInfo> images = new ArrayList<>(imageInfoList);
        // This stub shows the gallery in a full-screen Dialog on the given context, whereas the
        // library starts its own preview Activity.
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(ctx);
        pager.setId(View.generateViewId());
        final TextView counter = new TextView(ctx);
        counter.setTextColor(Color.WHITE);
        counter.setPadding(0, 24, 0, 0);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageInfo info = images.get(position);
                Object origin = model(info.getOriginUrl(), info.getHeaderMap());
                if (info.getThumbnailUrl() != null && !info.getThumbnailUrl().equals(info.getOriginUrl())) {
                    Glide.with(view).load(origin)
                            .thumbnail(Glide.with(view).load(model(info.getThumbnailUrl(), info.getHeaderMap())))
                            .into(view);
                } else {
                    Glide.with(view).load(origin).into(view);
                }
                attachGestures(view, pager, dialog);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + images.size());
            }
        });
        // An index past the end is clamped to the last image here (e.g. index 5 with 3 images
        // opens 3/3), while the library's start() throws IllegalArgumentException for it.
        int start = Math.max(0, Math.min(index, images.size() - 1));
        pager.setCurrentItem(start, false);
        counter.setText((start + 1) + "/" + images.size());
        root.addView(pager);
        root.addView(counter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }

    private static Object model(String url, Map<String, String> headers) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return new GlideUrl(url, builder.build());
    }

    private void attachGestures(final ImageView view, final ViewPager pager, final Dialog dialog) {
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                pager.requestDisallowInterceptTouchEvent(view.getScaleX() > minScale);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (enableClickClose) {
                    dialog.dismiss();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = view.getScaleX() > minScale ? minScale : (minScale + maxScale) / 2;
                view.animate().scaleX(target).scaleY(target).translationX(0).translationY(0)
                        .setDuration(zoomTransitionDuration).start();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (view.getScaleX() > minScale) {
                    view.setTranslationX(view.getTranslationX() - dx);
                    view.setTranslationY(view.getTranslationY() - dy);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (enableDragClose && view.getScaleX() <= minScale && Math.abs(vy) > Math.abs(vx) * 2) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
