/*
 * Feeds comic page images into a RecyclerView for ChapterBrowseActivity, with one
 * ComicContentImgBean per item. onBindViewHolder shows the page number as a placeholder, picks a
 * local file, a Glide cache file or a network URL, and hands it to loadLocalImage or
 * loadRemoteImage. Remote pages are fetched by Glide as files with per-bean headers and retried
 * through ImageRequestListener. They may be rewritten by the source's decoder rule via
 * AnalyzeRule, and they then also pass through loadLocalImage. loadLocalImage decodes off the UI
 * thread and sizes the holder by read mode and orientation. The image size and offset fields are
 * shared scratch state that splitTallImage and trimMargins read and rewrite in turn.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.LogUtils;
import com.bumptech.glide.request.RequestOptions;
import android.support.v4.ThreadUtils;
import android.support.v4.ScreenSizeUtils;
import com.zenvetix.cospa.GlideApp;
import android.support.v4.ScreenHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.shinichi.library.glide.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetix.cospa.GlideRequest;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ChapterBrowseActivity;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeRule;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.FileUtil;
import com.bumptech.glide.load.model.LazyHeaders;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.zenvetix.cospa.widget.subscaleview.SubsamplingScaleImageView;
import com.zenvetix.cospa.widget.view.OnTapGestureListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.script.ScriptException;

import okhttp3.Headers;

/**
 * 漫画图片适配器
 **/
public class ChapterBrowseAdapter extends RecyclerView.Adapter<ChapterBrowseAdapter.PathViewHolder> {

    private static final String TAG = "ChapterBrowseAdapter";
    /**
     * A value of 1 selects the vertical strip layout and sizing, and any other value uses the
     * paged layout. The constructor always overwrites this default.
     */
    private int readMode = 2;
    /**
     * offsetX, offsetY, imageWidth and imageHeight describe a region of the last bitmap handled in
     * applyBitmap. They are first reset to the full bitmap, then halved by splitTallImage and
     * shrunk to the content box by trimMargins.
     */
    private int offsetX;
    private int offsetY;
    private int imageHeight;
    private int imageWidth;
    /**
     * When true, applyBitmap runs trimMargins. It is set through setRotate and read through
     * isRotate.
     */
    private boolean needRotate;

    /**
     * isSplitPage turns wide pages into two stacked halves in read mode 1, and swapHalves puts the
     * right half on top.
     */
    private boolean isSplitPage;
    private boolean swapHalves;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The backing list for every position. The synchronized methods lock the adapter, but
     * setImageBeans replaces the list itself and getImageBeans returns it directly.
     */
    private List<ComicContentImgBean> imageBeans = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    private OnTapGestureListener tapGestureListener;
    private boolean sourceFlag;
    /**
     * Handed to AnalyzeRule on each decode and replaced by the list the rule returns, so it
     * carries over from one page to the next.
     */
    private ArrayList<Bitmap> bitmaps = null;
    /**
     * Soft references to bound image views. onBindViewHolder appends one on every bind and only
     * recycleViews empties the list, so the same view can appear many times.
     */
    private ArrayList<SoftReference<SubsamplingScaleImageView>> views = new ArrayList();
    private ComicSourceBean comicSource;
    private float scale;
    public int currentPage = 0;
    private boolean endReached;
    private ChapterBrowseActivity activity;

    public static ChapterBrowseActivity getActivity(ChapterBrowseAdapter adapter) {
        return adapter.activity;
    }

    public static int getReadMode(ChapterBrowseAdapter adapter) {
        return adapter.readMode;
    }

    public static Context getContext(ChapterBrowseAdapter adapter) {
        return adapter.context;
    }

    public static ComicSourceBean getComicSource(ChapterBrowseAdapter adapter) {
        return adapter.comicSource;
    }

    public ChapterBrowseAdapter(Context context,int readMode,ComicSourceBean comicSource) {
        this.context = context;
        // The context must be a ChapterBrowseActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (ChapterBrowseActivity) context;
        this.readMode = readMode;
        this.comicSource = comicSource;
        inflater = (LayoutInflater) getContext(this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Optionally clears the list, then prepends the new pages (insertFlag) or appends them,
     * notifying RecyclerView of each range. The only duplicate check is containsAll: a list that
     * is fully present is skipped, while a partly present one is added in full. Example: with 5
     * items, deleteFlag false and insertFlag false, 3 new beans give notifyItemRangeInserted(5,
     * 3).
     */
    public synchronized void refreshItems(boolean deleteFlag, List<ComicContentImgBean> list, boolean insertFlag) {
        int size = this.imageBeans.size();
        if (deleteFlag) {
            this.imageBeans.clear();
            // size was read before clear, so the removal notice covers every old row.
            notifyItemRangeRemoved(0, size);
        }
        if (insertFlag) {
            // With insertFlag set, an empty list counts as already contained, so the method
            // returns without notifying.
            if (!this.imageBeans.containsAll(list)) {
                this.imageBeans.addAll(0, list);
                notifyItemRangeInserted(0, list.size());
            } else {
                return;
            }
        } else if (list == null || list.size() <= 0) {
            return;
        } else {
            if (!this.imageBeans.containsAll(list)) {
                this.imageBeans.addAll(list);
                notifyItemRangeInserted(this.imageBeans.size() - list.size(), list.size());
            } else {
                return;
            }
        }

    }


    @NonNull
    @Override
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Every item uses PathViewHolder whatever the viewType; only the inflated layout depends
        // on readMode.
        if (readMode == 1) {
            //单页面竖着的
            view = inflater.inflate(R.layout.chapter_browse_item_view, parent, false);
        } else {
            //单页面横着的
            view = inflater.inflate(R.layout.chapter_browse_page_item_view, parent, false);
        }
        return new PathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PathViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, so a partial update rebinds the whole item.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull final PathViewHolder holder, final int position) {
        try {
            // A downloaded page wins while its file still exists. Otherwise resolveImageUrl may
            // still return a Glide cache file path, which isLocalPath later treats as local
            // because it does not start with http.
            ComicContentImgBean contentImgBean = imageBeans.get(position);
            String url = null;
            if (contentImgBean.getIsDownload()) {
                //读取本地图片
                File file = new File(contentImgBean.getLocalPath());
                if (file.exists()) {
                    url = file.getAbsolutePath();
                } else {
                    //使用网络图片
                    url = resolveImageUrl(contentImgBean);
                }
            } else {
                //使用网络图片
                url = resolveImageUrl(contentImgBean);
            }
            LogUtils.d(TAG, "onBindViewHolder: url 111: " + url + " position : " + position);

            // The recycled holder is reset to the placeholder state first: image hidden, page
            // number shown, failure icon hidden. The previous position's image stays hidden until
            // the new bitmap arrives.
            holder.draweeView.setReadMode(readMode);
            holder.draweeView.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.VISIBLE);
            holder.iv_failure.setVisibility(View.GONE);
            if (readMode == 1) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ScreenHelper.getScreenWidth();

                int defaultHeight = ScreenHelper.getScreenHeight(context) * 3 / 4;
                // getInitialPageIndex is negated here, so a more negative index gives a taller
                // placeholder. The placeholder is never shorter than three quarters of the value
                // from ScreenHelper.getScreenHeight.
                int pageSpace = (-activity.getInitialPageIndex());
                // Example: a screen height of 2400 gives a 1800 placeholder, unless pageSpace is
                // 1800 or more, in which case the height is pageSpace + 1.
                if (pageSpace >= defaultHeight) {
                    params.height = pageSpace + 1;
                } else {
                    params.height = defaultHeight;
                }
                holder.itemView.setLayoutParams(params);

                ViewGroup.LayoutParams params1 = holder.tv_item.getLayoutParams();
                params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params1.width = ScreenHelper.getScreenWidth();
                holder.tv_item.setGravity(Gravity.CENTER);
                // The text view gets the same height so the centred page number fills the
                // placeholder.
                if (pageSpace >= defaultHeight) {
                    params1.height = pageSpace + 1;
                } else {
                    params1.height = defaultHeight;
                }
                holder.tv_item.setLayoutParams(params1);
                holder.tv_item.setText("" + contentImgBean.getIndexPape());
            } else {
                holder.tv_item.setText("" + contentImgBean.getIndexPape());
            }

            // Added on every bind, including repeated binds of the same holder.
            views.add(new SoftReference<>(holder.draweeView));
            // With no URL, any Glide request on the view is cleared and the page number stays
            // visible. The tag then records the position instead of a URL.
            if (TextUtils.isEmpty(url)) {
                Glide.with(getContext(this)).clear(holder.draweeView);
                holder.draweeView.setBackground(null);
                holder.draweeView.setTag(R.id.image_tag, position);
                return;
            }
            Object tag = holder.draweeView.getTag(R.id.image_tag);
            // The background is cleared only when the view switches to a different URL.
            if (tag == null || !tag.equals(url)) {
                holder.draweeView.setBackground(null);
                holder.draweeView.setTag(R.id.image_tag, url);
            }

            // The file is checked again because the download branch above may have fallen back to
            // a URL.
            if (contentImgBean.getIsDownload()) {
                //读取本地图片
                File file = new File(contentImgBean.getLocalPath());
                if (file.exists()) {
                    loadLocalImage(holder, contentImgBean, file);
                } else if (!isLocalPath(url)) {
                    //使用网络图片
                    loadRemoteImage(holder, contentImgBean, url);

                } else {
                    loadLocalImage(holder, contentImgBean, new File(url));
                }

            } else {
                if (!isLocalPath(url)) {
                    //使用网络图片
                    loadRemoteImage(holder, contentImgBean, url);
                } else {
                    loadLocalImage(holder, contentImgBean, new File(url));
                }
            }
        } catch (Exception e) {
            // Any exception while binding is only printed, and the bind stops where it failed.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(@NonNull PathViewHolder holder) {
        super.onViewRecycled(holder);

    }


    /**
     * Decodes the file on the io executor and applies the bitmap through ThreadUtils.runOnUiThread. A result for
     * a holder that has been rebound to another page by then is dropped. A null decode leaves the
     * placeholder text visible.
     */
    public void loadLocalImage(final PathViewHolder holder, final ComicContentImgBean bean, final File file) {
        AppExecutors.getInstance().diskIO().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the diskIO executor. decodeFile's result, which may be null, goes to the
                // UI thread, where every view and size-field change happens.
                Bitmap bitmap = cc.shinichi.library.tool.image.BitmapUtil.decodeFile(file.getAbsolutePath());
                ThreadUtils.runOnUiThread(() -> applyBitmap(bitmap, holder, bean));
            }

            private void applyBitmap(Bitmap bitmap, PathViewHolder holder, final ComicContentImgBean bean) {
                // The bean check uses reference identity, so an equal but different bean instance
                // also drops the result.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || pos >= getItemCount() || getItem(pos) != bean) {
                    return;
                }
                if (bitmap != null) {
                    try {
                        //展示图片
                        holder.draweeView.setVisibility(View.VISIBLE);
                        holder.tv_item.setVisibility(View.GONE);
                        holder.iv_failure.setVisibility(View.GONE);
                        // The size and offset fields are reset to the whole bitmap before the
                        // optional split and trim, which then read and rewrite them in that order.
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        offsetX = 0;
                        offsetY = 0;
                        if (isSplitPage && getReadMode(ChapterBrowseAdapter.this) == 1) {
                            // Applies only in read mode 1. The joined bitmap replaces the decoded
                            // one for all sizing below.
                            bitmap = splitTallImage(bitmap, bean);
                        }
                        if (isRotate(ChapterBrowseAdapter.this)) {
                            // trimMargins returns the same bitmap and only records the content box
                            // in the offset and size fields; the sizing below still uses the full
                            // bitmap.
                            bitmap = trimMargins(bitmap);
                        }
                        LogUtils.d("ImageRequestListener", " orientation : " + getActivity(ChapterBrowseAdapter.this).getResources().getConfiguration().orientation + " width : " + ScreenHelper.getScreenWidth() + " Height : " + ScreenHelper.getRealScreenHeightFromDisplay());
                        // Read mode 1 lays pages edge to edge at screen width, with zoom turned
                        // off.
                        if (getReadMode(ChapterBrowseAdapter.this) == 1) {
                            holder.draweeView.setZoomEnabled(false);
                            if (getActivity(ChapterBrowseAdapter.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                                // The height keeps the bitmap's aspect ratio at the ScreenHelper.getRealScreenWidth
                                // width. For example, 1080 wide with a 1000x3000 bitmap gives
                                // 3240. A zero-width bitmap would throw here.
                                layoutParams.height = ScreenHelper.getRealScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                                layoutParams.width = ScreenHelper.getRealScreenWidth();
                                holder.itemView.setLayoutParams(layoutParams);

                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.draweeView.getLayoutParams();
                                rl.height = ScreenHelper.getRealScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                                rl.width = ScreenHelper.getRealScreenWidth();
                                rl.alignWithParent = true;
                                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                rl.addRule(RelativeLayout.CENTER_VERTICAL);
                                holder.draweeView.setLayoutParams(rl);
                                float v = (float) ScreenHelper.getRealScreenWidth() / bitmap.getWidth();
                                holder.draweeView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(v, new PointF(0, 0), 0));
                                holder.draweeView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                            } else {
                                // For a portrait strip, the initial scale maps bitmap width to
                                // screen width and the item height follows the aspect ratio.
                                // Example: a 1080 wide screen and an 800x2400 bitmap give scale
                                // 1.35 and height 3240.
                                float v = (float) ScreenHelper.getScreenWidth() / bitmap.getWidth();
                                holder.draweeView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(v, new PointF(0, 0), 0));

                                //通用
                                holder.draweeView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                layoutParams.width = ScreenHelper.getScreenWidth();
                                layoutParams.height = layoutParams.width * bitmap.getHeight() / bitmap.getWidth();
                                holder.itemView.setLayoutParams(layoutParams);

                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.draweeView.getLayoutParams();
                                rl.width = ScreenHelper.getScreenWidth();
                                rl.height = rl.width * bitmap.getHeight() / bitmap.getWidth();
                                holder.draweeView.setLayoutParams(rl);
                            }
                        } else {
                            // In paged modes in landscape, the item fills the screen height and
                            // the image view's width is derived from that height. Example: height
                            // 1080 and a 1000x1500 bitmap give width 720.
                            if (getActivity(ChapterBrowseAdapter.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                                layoutParams.height = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this));
                                layoutParams.width = ScreenHelper.getScreenWidth();
                                holder.itemView.setLayoutParams(layoutParams);
                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.draweeView.getLayoutParams();
                                rl.width = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this)) * bitmap.getWidth() / bitmap.getHeight();
                                rl.height = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this));
                                rl.alignWithParent = true;
                                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                rl.addRule(RelativeLayout.CENTER_VERTICAL);
                                holder.draweeView.setLayoutParams(rl);

                                float v = (float) ScreenHelper.getScreenWidth() / bitmap.getWidth();
                                holder.draweeView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(v, new PointF(0, 0), 0));
                                holder.draweeView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                            } else {
                                // For portrait pages, long ones are fitted by height with
                                // fit-width zoom limits. Other pages are fitted by width, with
                                // zoom limits chosen by isWideImage, then isSmallImage, then fixed
                                // defaults.
                                boolean isLong = ChapterBrowseAdapter.isLongImage(getActivity(ChapterBrowseAdapter.this), bitmap);
                                holder.draweeView.setOrientation(-1);
                                if (isLong) {
                                    //长图
                                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                    layoutParams.width = ScreenHelper.getScreenWidth();
                                    layoutParams.height = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this));
                                    holder.itemView.setLayoutParams(layoutParams);

                                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.draweeView.getLayoutParams();
                                    rl.width = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this)) * bitmap.getWidth() / bitmap.getHeight();
                                    rl.height = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this));
                                    rl.alignWithParent = true;
                                    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    rl.addRule(RelativeLayout.CENTER_VERTICAL);
                                    holder.draweeView.setLayoutParams(rl);

                                    // The minimum scale is the fit-width scale, and max and
                                    // double-tap zoom are twice that. Example: a 720 wide page on
                                    // a 1080 wide screen gives 1.5 and 3.0.
                                    holder.draweeView.setMinimumScaleType(4);
                                    holder.draweeView.setMinScale(ChapterBrowseAdapter.calcFitWidthScale(getActivity(ChapterBrowseAdapter.this), bitmap));
                                    holder.draweeView.setMaxScale(ChapterBrowseAdapter.calcMaxScale(getActivity(ChapterBrowseAdapter.this), bitmap));
                                    holder.draweeView.setDoubleTapZoomScale(ChapterBrowseAdapter.calcMaxScale(getActivity(ChapterBrowseAdapter.this), bitmap));
                                    holder.draweeView.setImage(ImageSource.bitmap(bitmap));

                                } else {
                                    //通用
                                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                    int screenWidth = ScreenHelper.getScreenWidth();
                                    layoutParams.width = screenWidth;
                                    layoutParams.height = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this));
                                    holder.itemView.setLayoutParams(layoutParams);

                                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.draweeView.getLayoutParams();
                                    rl.width = screenWidth;
                                    rl.height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                                    rl.alignWithParent = true;
                                    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    rl.addRule(RelativeLayout.CENTER_VERTICAL);
                                    holder.draweeView.setLayoutParams(rl);
                                    boolean isWide = ChapterBrowseAdapter.isWideImage(getActivity(ChapterBrowseAdapter.this), bitmap);
                                    boolean isSmall = ChapterBrowseAdapter.isSmallImage(getActivity(ChapterBrowseAdapter.this), bitmap);
                                    // Wide pages take ImagePreview's limits and double-tap to fit
                                    // height. Pages narrower than the screen range from width fit
                                    // to double width. Anything else gets 1 to 5 with double-tap
                                    // at 3.
                                    if (isWide) {
                                        holder.draweeView.setMinimumScaleType(1);
                                        holder.draweeView.setMinScale(cc.shinichi.library.ImagePreview.getInstance().getMinScale());
                                        holder.draweeView.setMaxScale(cc.shinichi.library.ImagePreview.getInstance().getMaxScale());
                                        holder.draweeView.setDoubleTapZoomScale(ChapterBrowseAdapter.calcHeightScale(getActivity(ChapterBrowseAdapter.this), bitmap));
                                    } else if (isSmall) {
                                        holder.draweeView.setMinimumScaleType(3);
                                        holder.draweeView.setMinScale(ChapterBrowseAdapter.calcWidthScale(getActivity(ChapterBrowseAdapter.this), bitmap));
                                        holder.draweeView.setMaxScale(ChapterBrowseAdapter.calcDoubleWidthScale(getActivity(ChapterBrowseAdapter.this), bitmap));
                                        holder.draweeView.setDoubleTapZoomScale(ChapterBrowseAdapter.calcDoubleWidthScale(getActivity(ChapterBrowseAdapter.this), bitmap));
                                    } else {
                                        holder.draweeView.setMinimumScaleType(1);
                                        holder.draweeView.setMinScale(1.0f);
                                        holder.draweeView.setMaxScale(5.0f);
                                        holder.draweeView.setDoubleTapZoomScale(3.0f);
                                        holder.draweeView.setDoubleTapZoomStyle(2);
                                    }
                                    holder.draweeView.setZoomEnabled(true);
                                    holder.draweeView.setPanEnabled(true);
                                    float v = (float) ScreenHelper.getScreenWidth() / bitmap.getWidth();
                                    holder.draweeView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(v, new PointF(0, 0), 0));
                                }


                            }
                        }

                    } catch (Exception e) {
                        // Exceptions while sizing or applying the bitmap are printed, and the rest
                        // of this step is skipped.
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    private boolean isLocalPath(String imagePath) {
        // Anything not starting with http counts as local, so https addresses are remote and
        // absolute file paths are local. The test is case-sensitive.
        return !imagePath.startsWith("http");
    }

    /**
     * A linear search for an exact imgurl match; it returns the first index, or -1 when nothing
     * matches.
     */
    public synchronized int indexOfUrl(String url) {
        int len = imageBeans.size();
        for (int i = 0; i < len; i++) {
            ComicContentImgBean bean = imageBeans.get(i);
            if (bean.getImgurl().equals(url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates imageWidth and offsetX exactly as splitTallImage does and builds the two halves, but
     * returns nothing.
     */
    public void prepareSplit(Bitmap bitmap, final ComicContentImgBean bean) {
        if (isTallImage()) {
            imageWidth = imageWidth / 2;
            offsetX = bean.getState() == ComicContentImgBean.STATE_PAGE_1 ? imageWidth : 0;
            Bitmap leftHalf = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight);
            Bitmap rightHalf = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, imageWidth, imageHeight);
        }
    }

    /**
     * Walks one step at a time, up or down, until a bean's page index matches. The loop has no
     * bound, so the caller must know a match exists in that direction; otherwise imageBeans.get
     * throws once the index leaves the list.
     */
    public int findPosition(int startPosition, int pageIndex, boolean upward) {
        ComicContentImgBean item;
        do {
            item = imageBeans.get(startPosition);
            if (item.getIndexPape() == pageIndex)
                break;
            startPosition += upward ? -1 : 1;
        } while (true);
        return startPosition;
    }

    /**
     * Counts non-overlapping matches, because the search restarts after each whole match. Example:
     * "aa" is found once in "aaa", and a string holding two full addresses contains "http" twice.
     */
    public static int countOccurrences(String text, String sequence) {
        int count = 0;
        int index = 0;

        while ((index = text.indexOf(sequence, index)) >= 0) {
            count++;
            index += sequence.length();
        }

        return count;
    }

    /**
     * Prefers a Glide disk-cache file for the URL. Otherwise it strips a JSON-array wrapper
     * (leading [" and trailing "]). For the three listed hosts, it also keeps only the text from
     * the last http on when http appears more than once, so an address embedded in another reduces
     * to the inner one.
     */
    public String resolveImageUrl(ComicContentImgBean bean) {
        String url = bean.getImgurl();
        File cacheFile = ImageLoader.getGlideCacheFile(context, url);
        if (cacheFile == null || !cacheFile.exists()) {
            if (url.contains("[\"")) {
                url = url.replace("[\"", "");
            }

            if (url.contains("\"]")) {
                url = url.replace("\"]", "");
            }
            if (url.contains("bnpic.comic123.net") || url.contains("res.333dm.com") || url.contains("www.6mh6.com")) {
                if (countOccurrences(url, "http") > 1) {
                    url = url.substring(url.lastIndexOf("http"));
                }
            }

        } else {
            //缓存图片
            url = cacheFile.getAbsolutePath();
        }
        return url;
    }

    /**
     * Appends without a duplicate check and notifies the new last position.
     */
    public synchronized void appendItem(ComicContentImgBean bean) {
        if (imageBeans.add(bean)) {
            notifyItemInserted(imageBeans.size() - 1);
        }
    }

    /**
     * position must lie between 0 and the current size, as List.add requires.
     */
    public synchronized void insertItem(int position, ComicContentImgBean bean) {
        imageBeans.add(position, bean);
        notifyItemInserted(position);
    }

    public void loadRemoteImage(final PathViewHolder holder, final ComicContentImgBean bean, final String url) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // DATA keeps the downloaded bytes on disk as a file, which onResourceReady then
                // reads and may overwrite.
                RequestOptions options = new RequestOptions().error(R.drawable.g_comic_failure)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate();

                // Headers come from the bean's variable map. A User-Agent key in any letter case
                // stops the source's default from being added.
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                boolean hasUserAgent = false;
                Map<String, String> map = bean.getVariableMap();
                if (map != null && !map.isEmpty()) {
                    Iterator interator = map.keySet().iterator();
                    while (interator.hasNext()) {
                        Object key = interator.next();
                        if (key.toString().equalsIgnoreCase("User-Agent")) {
                            hasUserAgent = true;
                        }
                        String value = map.get(key);
                        // A null header value throws here and ends the background task before any
                        // request is made.
                        Objects.requireNonNull(value);
                        builder.addHeader(key.toString(), value);
                    }
                }

                if (!hasUserAgent) {
                    String userAgent = AnalyzeHeaders.getDefaultUserAgent(comicSource);
                    if (userAgent != null && !userAgent.isEmpty()){
                        builder.addHeader("User-Agent",userAgent);
                    }
                }

                GlideRequest<File> load = GlideApp.with(getContext(ChapterBrowseAdapter.this)).asFile().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .load(new GlideUrl(url, builder.build()))
                        .apply(options);

                // isNeedRule is true when the source's decoder rule is null, empty or the text
                // "null", and in that case onResourceReady leaves the file untouched. With no
                // comic source it is false, so the file is read and written back unchanged.
                ImageRequestListener imageRequestListener = new ImageRequestListener();
                boolean isNeedRule;
                if (getComicSource(ChapterBrowseAdapter.this) != null) {
                    String ruleBookUrlPattern = getComicSource(ChapterBrowseAdapter.this).getRuleBookContentDecoder();
                    isNeedRule = ruleBookUrlPattern == null || ruleBookUrlPattern.isEmpty() || ruleBookUrlPattern.equals("null");
                } else {
                    isNeedRule = false;
                }
                // retryLoad makes the first submission. The url is passed as the listener's
                // ruleName and later forwarded to the decoder rule as the image URL.
                retryLoad(imageRequestListener.init(load, holder, bean, url, isNeedRule));
            }
        });
    }

    @Override
    public synchronized int getItemCount() {
        return imageBeans == null ? 0 : imageBeans.size();
    }

    @Override
    public synchronized long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items are inserted before it.
        return position;
    }

    public synchronized void appendItems(Collection<ComicContentImgBean> beans) {
        if (!imageBeans.containsAll(beans)) {
            addItemsAt(imageBeans.size(), beans);
        }
    }

    /**
     * Not synchronized itself; appendItems calls it while holding the adapter lock. An empty
     * collection changes nothing and sends no notification.
     */
    public void addItemsAt(int position, Collection<ComicContentImgBean> beans) {
        if (imageBeans.addAll(position, beans)) {
            notifyItemRangeInserted(position, beans.size());
        }
    }

    /**
     * Screen width over bitmap width, the same formula as calcFitWidthScale. Example: 1080 / 540
     * gives 2.0.
     */
    public static float calcWidthScale(Context context, Bitmap bitmap) {
        float imageWidth = bitmap.getWidth();
        float screenWidth = ScreenSizeUtils.getScreenWidth(context.getApplicationContext());
        return screenWidth / imageWidth;
    }

    /**
     * Screen height over bitmap height. Example: 2400 / 1200 gives 2.0.
     */
    public static float calcHeightScale(Context context, Bitmap bitmap) {
        float imageHeight = bitmap.getHeight();
        float screenHeight = ScreenSizeUtils.getScreenHeight(context.getApplicationContext());
        return screenHeight / imageHeight;
    }

    /**
     * A page is small when it is narrower than the screen; its height is not used.
     */
    public static boolean isSmallImage(Context context, Bitmap bitmap) {
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        boolean result = imageWidth < ScreenSizeUtils.getScreenWidth(context.getApplicationContext());
        LogUtils.d(TAG, "isSmallImage = " + result);
        return result;
    }

    /**
     * A page is wide when its width is at least twice its height. Example: 2400x1000 gives 2.4 and
     * passes, while 1800x1000 does not.
     */
    public static boolean isWideImage(Context context, Bitmap bitmap) {
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        boolean result = imageWidth > 0.0 && imageHeight > 0.0 && imageWidth > imageHeight && (imageWidth / imageHeight >= 2.0);
        LogUtils.d(TAG, "isWideImage = " + result);
        return result;
    }

    public static boolean isLongImage(Context context, Bitmap bitmap) {
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        // An image is long when its height-to-width ratio is at least ScreenSizeUtils.getHeightToWidthRatio plus 0.1.
        float longImageRatio = ScreenSizeUtils.getHeightToWidthRatio(context.getApplicationContext()) + 0.1f;
        // Example: a ratio of 2.0 from ScreenSizeUtils sets the threshold at 2.1, so 1000x2200
        // (2.2) is long and 1000x2000 is not.
        boolean result = imageWidth > 0.0 && imageHeight > 0.0 && imageHeight > imageWidth && (imageHeight / imageWidth >= longImageRatio);
        LogUtils.d(TAG, "isLongImage = " + result);
        return result;
    }

    /**
     * The only holder type the adapter creates. Its three views are filled by ButterKnife from the
     * inflated layout.
     */
    public static class PathViewHolder extends BrowseViewHolder {
        @BindView(R.id.iv_browse)
        public SubsamplingScaleImageView draweeView;
        @BindView(R.id.tv_item)
        public TextView tv_item;
        @BindView(R.id.iv_failure)
        public ImageView iv_failure;

        public PathViewHolder(View view) {
            super(view);
            //绑定资源
            ButterKnife.bind(this, view);
        }
    }

    public static class VerticalViewHolder extends BrowseViewHolder {
        @BindView(R.id.iv_browse)
        public SubsamplingScaleImageView draweeView;
        @BindView(R.id.tv_item)
        public TextView tv_item;
        @BindView(R.id.iv_failure)
        public ImageView iv_failure;

        public VerticalViewHolder(View view) {
            super(view);
            //绑定资源
            ButterKnife.bind(this, view);
        }
    }

    public static class HorizontalViewHolder extends BrowseViewHolder {
        @BindView(R.id.iv_browse)
        public SubsamplingScaleImageView draweeView;
        @BindView(R.id.tv_item)
        public TextView tv_item;
        @BindView(R.id.iv_failure)
        public ImageView iv_failure;

        public HorizontalViewHolder(View view) {
            super(view);
            //绑定资源
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ButterKnife.bind is called here and again in each subclass constructor once super returns.
     */
    public static class BrowseViewHolder extends RecyclerView.ViewHolder {

        public BrowseViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Releases the image memory of every view ever bound. It recycles a bitmap background, calls
     * the view's own recycle, then drops the references.
     */
    public void recycleViews() {
        for (SoftReference<SubsamplingScaleImageView> softRef : views) {
            SubsamplingScaleImageView ssiv = softRef.get();
            if (ssiv != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ssiv.getBackground();
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // A background bitmap is recycled explicitly only above API level 26.
                    if (bitmap != null && !bitmap.isRecycled() && 26 < Build.VERSION.SDK_INT) {
                        bitmap.recycle();
                    }
                }
                ssiv.recycle();
                ssiv.setBackground(null);
            }
            softRef.clear();
        }
        views.clear();
        // views is left null, so this should run only after the adapter has finished binding. A
        // later bind would throw inside onBindViewHolder's try and stop there.
        views = null;
        System.gc();
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must send the matching
     * notification.
     */
    public void setImageBeans(List<ComicContentImgBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    public void setSourceFlag(boolean sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public void setSplitPage(boolean splitPage) {
        this.isSplitPage = splitPage;
    }

    public void setSwapHalves(boolean swapHalves) {
        this.swapHalves = swapHalves;
    }

    /**
     * True when width exceeds 1.2 times height; for example 1300x1000 passes because 1300 > 1200.
     * It reads the size fields, not a bitmap.
     */
    private boolean isTallImage() {
        return imageWidth > imageHeight * 1.2;
    }

    /**
     * Cuts a wide page into left and right halves and stacks them vertically. Example: 2000x1200
     * becomes two 1000x1200 halves joined into 1000x2400, with the right half on top when
     * swapHalves is set. The right half starts at bitmap.getWidth() / 2, so an odd width such as
     * 2001 uses columns 0 to 999 and 1000 to 1999.
     */
    private Bitmap splitTallImage(Bitmap bitmap, ComicContentImgBean bean) {
        if (isTallImage()) {
            imageWidth = imageWidth / 2;
            // offsetX points at the right half for STATE_PAGE_1 beans and at the left half
            // otherwise.
            offsetX = bean.getState() == ComicContentImgBean.STATE_PAGE_1 ? imageWidth : 0;
            Bitmap leftHalf = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight);
            Bitmap rightHalf = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, imageWidth, imageHeight);
            return swapHalves ? joinVertically(rightHalf, leftHalf) : joinVertically(leftHalf, rightHalf);
        }
        return bitmap;
    }

    /**
     * True when height exceeds three times width, for example 1000x3001.
     */
    private boolean isVeryTall() {
        return imageHeight > imageWidth * 3;
    }

    /**
     * Slides a 20-step window along an edge. Each step sums pixelWeight over the 10-pixel band
     * across the edge, and counter is the total of the last 20 steps. If the total ever exceeds
     * 60, the band holds real content and the method returns false. A band shorter than 20 also
     * returns false. true means the band is sparse enough to trim. Example: 20 steps, each with
     * one dark pixel at weight 3, total exactly 60 and still pass.
     */
    private boolean checkEdgeRows(int[] pixels, int length, boolean horizontal, boolean fromEnd) {
        if (length < 20) {
            return false;
        }
        int[] buffer = new int[20];
        int counter = 0;
        for (int i = 0; i < length; i++) {
            if (counter > 60) {
                return false;
            }
            int slot = i % 20;

            counter -= buffer[slot];
            buffer[slot] = 0;
            for (int j = 0; j < 10; ++j) {
                // In both layouts i walks along the edge and j across the band. For rows, the
                // buffer holds 10 rows of length pixels; for columns, it holds length rows of 10
                // pixels.
                int k = horizontal ? (i * 10 + j) : (j * length + i);
                boolean isBlankPixel = isBrightPixel(pixels[k]);
                buffer[slot] += pixelWeight(isBlankPixel, fromEnd, j);
            }

            counter += buffer[slot];
        }
        return true;
    }

    /**
     * True only when each of the first length pixels is bright; a length of 0 gives true.
     */
    private boolean isBlankRow(int[] pixels, int length) {
        for (int i = 0; i < length; i++) {
            if (!isBrightPixel(pixels[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Weighted luminance times 100 using weights 30, 59 and 11. Above 21500 means brighter than
     * 215 on the 0 to 255 scale: white gives 25500, while a flat grey of 200 gives 20000 and
     * counts as dark.
     */
    private boolean isBrightPixel(int pixel) {
        return (((pixel & 0xFF0000) >> 16) * 30 + ((pixel & 0xFF00) >> 8) * 59 + (pixel & 0xFF) * 11) > 21500;
    }

    /**
     * Bright pixels weigh 0. The flag received is checkEdgeRows's fromEnd. When it is true, dark
     * pixels at band positions 0–1 weigh 3, 2–4 weigh 2, 5–7 weigh 1 and 8–9 weigh 0; when it is
     * false, the order reverses. Top and left bands pass false with position 0 at the edge, and
     * bottom and right pass true with position 9 at the edge, so pixels farther from the edge
     * weigh more in every case.
     */
    private int pixelWeight(boolean brightPixel, boolean fromStart, int position) {
        if (brightPixel) {
            return 0;
        } else if (position < 2) {
            return fromStart ? 3 : 0;
        } else if (position < 5) {
            return fromStart ? 2 : 1;
        } else if (position < 8) {
            return fromStart ? 1 : 2;
        }
        return fromStart ? 0 : 3;
    }

    /**
     * Finds the content box inside the current region by scanning inward from each edge, up to a
     * third of the region. It returns the same bitmap and records the box in the offset and size
     * fields. The left and right scans cover only the rows between the found top and bottom.
     */
    private Bitmap trimMargins(Bitmap bitmap) {
        int width = imageWidth;
        int height = imageHeight;
        // Sized for the largest read, which is ten rows or ten columns along the longer side.
        int[] scanLine = new int[(width <= height ? height : width) * 20];

        // 将扫描矩形缩小到图像内容
        int top = offsetY;
        // Blank rows are skipped one at a time. A non-blank row is tested together with the next
        // 10 rows: a sparse band is skipped whole (9 here plus the loop's ++), and a dense band
        // stops the scan. Example: height 1200 limits the top scan to 400 rows past offsetY.
        int limit = height / 3 + top;
        for (; top < limit; top++) {
            bitmap.getPixels(scanLine, 0, imageWidth, offsetX, top, imageWidth, 1);
            if (!isBlankRow(scanLine, imageWidth)) {
                bitmap.getPixels(scanLine, 0, imageWidth, 0, top, imageWidth, 10);
                if (!checkEdgeRows(scanLine, imageWidth, false, false)) {
                    break;
                }
                top += 9;
            }
        }

        // The bottom scan moves upward from the last row and stops two thirds down, testing the
        // 10-row band that ends at bottom.
        limit = offsetY + imageHeight * 2 / 3;
        int bottom;
        for (bottom = offsetY + imageHeight - 1; bottom > limit; bottom--) {
            bitmap.getPixels(scanLine, 0, imageWidth, offsetX, bottom, imageWidth, 1);
            if (!isBlankRow(scanLine, imageWidth)) {
                bitmap.getPixels(scanLine, 0, imageWidth, 0, bottom - 9, imageWidth, 10);
                if (!checkEdgeRows(scanLine, imageWidth, false, true)) {
                    break;
                }
                bottom -= 9;
            }
        }

        // columnLength includes both edge rows; for example, top 50 and bottom 1149 give 1100.
        int contentHeight = bottom - top;
        int columnLength = contentHeight + 1;

        int left = offsetX;
        limit = left + imageWidth / 3;
        for (; left < limit; left++) {
            // Columns are read as one pixel per row, and the 10-column band as rows 10 pixels
            // wide, which matches checkEdgeRows's column indexing.
            bitmap.getPixels(scanLine, 0, 1, left, top, 1, columnLength);
            if (!isBlankRow(scanLine, columnLength)) {
                bitmap.getPixels(scanLine, 0, 10, left, top, 10, columnLength);
                if (!checkEdgeRows(scanLine, columnLength, true, false)) {
                    break;
                }
                left += 9;
            }
        }

        limit = offsetX + imageWidth * 2 / 3;
        int right;
        for (right = offsetX + imageWidth - 1; right > limit; right--) {
            bitmap.getPixels(scanLine, 0, 1, right, top, 1, columnLength);
            if (!isBlankRow(scanLine, columnLength)) {
                bitmap.getPixels(scanLine, 0, 10, right - 9, top, 10, columnLength);
                if (!checkEdgeRows(scanLine, columnLength, true, true)) {
                    break;
                }
                right -= 9;
            }
        }

        // Example: left 40, right 1039, top 50 and bottom 1149 store width 999 and height 1099 at
        // offset (40, 50).
        imageWidth = right - left;
        imageHeight = contentHeight;
        offsetX = left;
        offsetY = top;

        return bitmap;
    }

    public static boolean isRotate(ChapterBrowseAdapter adapter) {
        return adapter.needRotate;
    }

    /**
     * Builds an AnalyzeRule from the bean's custom variable. It passes in the response headers
     * JSON, the raw bytes, the image URL, the page index and the shared bitmaps, and returns the
     * bytes produced by the source's decoder rule. A ScriptException returns null.
     */
    private byte[] applyRule(String headers, byte[] imageBytes, int position, String imageUrl, String customVariable) {
        byte[] result;
        try {
            AnalyzeRule analyzeRule = new AnalyzeRule(customVariable);
            analyzeRule.setContent(headers, imageBytes, imageUrl);
            analyzeRule.setImgPage(position);
            analyzeRule.setImgContents(bitmaps);
            result = analyzeRule.getBytes(comicSource.getRuleBookContentDecoder(), false);
            // Stored so the next page's decode receives this list.
            bitmaps = analyzeRule.getBitmaps();
        } catch (ScriptException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public static byte[] applyRuleOf(ChapterBrowseAdapter adapter, String headers, byte[] imageBytes, int position, String imageUrl, String customVariable) {
        return adapter.applyRule(headers, imageBytes, position, imageUrl, customVariable);
    }

    public static Bitmap trimMarginsOf(ChapterBrowseAdapter adapter, Bitmap bitmap) {
        return adapter.trimMargins(bitmap);
    }

    /**
     * The result takes the top bitmap's width and the sum of both heights, with bottom drawn
     * directly under top.
     */
    private Bitmap joinVertically(Bitmap top, Bitmap bottom) {
        int height = top.getHeight() + bottom.getHeight();

        Bitmap result = Bitmap.createBitmap(top.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(top, 0.0f, 0.0f, null);
        canvas.drawBitmap(bottom, 0.0f, (float) top.getHeight(), null);

        return result;
    }

    public static Bitmap splitTallImageOf(ChapterBrowseAdapter adapter, Bitmap bitmap, ComicContentImgBean bean) {
        return adapter.splitTallImage(bitmap, bean);
    }

    public static boolean isSplitPageOf(ChapterBrowseAdapter adapter) {
        return adapter.isSplitPage;
    }

    public List<ComicContentImgBean> getImageBeans() {
        return imageBeans;
    }

    /**
     * Returns the value it assigns.
     */
    public static int setImageHeight(ChapterBrowseAdapter adapter, int height) {
        return adapter.imageHeight = height;
    }

    public static int setImageWidth(ChapterBrowseAdapter adapter, int width) {
        return adapter.imageWidth = width;
    }

    public static float calcFitWidthScale(Context context, Bitmap bitmap) {
        float imageWidth = bitmap.getWidth();
        float screenWidth = ScreenSizeUtils.getScreenWidth(context.getApplicationContext());
        return screenWidth / imageWidth;
    }

    /**
     * Twice the fit-width scale; for example, a 540 wide page on a 1080 wide screen gives 4.0.
     */
    public static float calcMaxScale(Context context, Bitmap bitmap) {
        return calcFitWidthScale(context, bitmap) * 2f;
    }

    public static float calcDoubleWidthScale(Context context, Bitmap bitmap) {
        return calcWidthScale(context, bitmap) * 2f;
    }

    /**
     * True when any character occurs more than once, for example in abca; null or empty input
     * gives false. Each character compares its first and last index, so the cost grows with the
     * square of the length.
     */
    public boolean hasRepeatedChar(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        char[] chars = input.toCharArray();
        for (char c : chars) {
            if (input.indexOf(c) != input.lastIndexOf(c)) {
                return true;
            }
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setTapGestureListener(OnTapGestureListener listener) {
        this.tapGestureListener = listener;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotate(boolean isRotate) {
        this.needRotate = isRotate;
    }

    public synchronized ComicContentImgBean getItem(int position) {
        return imageBeans.get(position);
    }

    /**
     * One instance serves one remote load. It holds the Glide request, holder and bean, retries
     * failed downloads, and routes finished files into loadLocalImage.
     */
    public class ImageRequestListener implements RequestListener<File> {

        private boolean needsRule = true;
        /**
         * Counts submissions; incrementRetry raises it after each submit.
         */
        private int rule = 0;
        private GlideRequest requestManager;
        private PathViewHolder holder;
        private ComicContentImgBean bean;
        /**
         * Holds the request URL from loadRemoteImage, which onResourceReady passes to the decoder
         * rule as the image URL.
         */
        private String ruleName;

        private ImageRequestListener() {
        }

        private synchronized void incrementRetry() {
            requestManager.listener(this).submit();
            this.rule += 1;
        }

        /**
         * Runs on the UI thread. Like applyBitmap, it does nothing if the holder now shows a
         * different bean.
         */
        private void showFailure() {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || pos >= getItemCount() || getItem(pos) != bean) {
                return;
            }
            holder.draweeView.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.GONE);
            holder.iv_failure.setVisibility(View.VISIBLE);
            if (getReadMode(ChapterBrowseAdapter.this) == 1) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ScreenHelper.getScreenWidth();
                // The failure icon gets the placeholder height: three quarters of the screen in
                // read mode 1, and a full screen otherwise.
                params.height = (ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this)) * 3) / 4;
                holder.itemView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ScreenHelper.getScreenWidth();
                params.height = ScreenHelper.getScreenHeight(getContext(ChapterBrowseAdapter.this));
                holder.itemView.setLayoutParams(params);
            }
        }

        public ImageRequestListener init(GlideRequest _requestManager, PathViewHolder _holder, ComicContentImgBean _bean, String _ruleName, boolean _needsRule) {

            this.requestManager = _requestManager.listener(this);
            this.holder = _holder;
            this.bean = _bean;
            this.ruleName = _ruleName;
            this.needsRule = _needsRule;
            return this;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
            synchronized (this) {
                // The listener is attached again on every submit through listener. The same
                // instance and counter are reused.
                if (rule <= 3) {
                    // rule is 1 after the first submit. Failures at 1, 2 and 3 schedule retries
                    // 200 ms apart, and the failure at 4 shows the failure icon: four attempts in
                    // all.
                    AppExecutors.getInstance().scheduledExecutor().schedule(() -> {
                        incrementRetry();
                    }, 200, TimeUnit.MILLISECONDS);
                } else {
                    ThreadUtils.runOnUiThread(() -> showFailure());
                }
                // Returning false lets Glide continue its own failure handling.
                return false;
            }
        }

        @Override
        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
            // The work moves to diskIO, optionally rewrites the fetched file through the decoder
            // rule, and then decodes it through loadLocalImage like any local page. If the file is
            // missing or not a regular file, nothing is shown.
            AppExecutors.getInstance().diskIO().submit(new Runnable() {
                @Override
                public void run() {
                    if (resource != null && resource.exists() && resource.isFile()) {
                        try {
                            String imgUrl = getBean(ImageRequestListener.this).getImgurl();
                            // needsRule is false when the source has a decoder rule or there is no
                            // source, so the bytes go through the rule step.
                            if (!needsRuleOf(ImageRequestListener.this)) {
                                byte[] result = FileUtil.readFileBytes(resource.getAbsolutePath());

                                // Response headers recorded for this URL are sent as a JSON object
                                // mapping each name to a list of values. HTML escaping is off, so
                                // characters such as < and = stay as they are. Without recorded
                                // headers, the rule gets no header text.
                                Headers headers = cc.shinichi.library.glide.sunfusheng.progress.ProgressManager.getResponseHeaders(imgUrl);
                                String headersStr = "";
                                if (headers != null) {
                                    Map<String, List<String>> headerMap = headers.toMultimap();
                                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                    String toJson = gson.toJson(headerMap);
                                    headersStr = toJson;
                                }
                                if (getComicSource(ChapterBrowseAdapter.this) != null) {
                                    result = applyRuleOf(ChapterBrowseAdapter.this, headersStr, result, getBean(ImageRequestListener.this).getIndexPape(), getRuleName(ImageRequestListener.this), getBean(ImageRequestListener.this).getCustomVariable());
                                }
                                // The rule's output overwrites the fetched file in place before it
                                // is decoded.
                                FileUtil.writeBytesToFile(resource, result);
                            }
                            cc.shinichi.library.glide.sunfusheng.progress.ProgressManager.removeListener(imgUrl);
                            // The progress listener for the URL is removed first, then the file is
                            // decoded and sized like a downloaded page.
                            ChapterBrowseAdapter.this.loadLocalImage(getHolder(ImageRequestListener.this), getBean(ImageRequestListener.this), resource);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Returning false lets Glide finish its normal delivery; the page itself is shown
            // through loadLocalImage.
            return false;
        }
    }

    public static String getRuleName(ImageRequestListener listener) {
        return listener.ruleName;
    }

    public static PathViewHolder getHolder(ImageRequestListener listener) {
        return listener.holder;
    }

    /**
     * Makes the first submission through incrementRetry, so the retry counter starts at 1.
     */
    public static void retryLoad(ImageRequestListener listener) {
        listener.incrementRetry();
    }

    public static ComicContentImgBean getBean(ImageRequestListener listener) {
        return listener.bean;
    }

    public static boolean needsRuleOf(ImageRequestListener listener) {
        return listener.needsRule;
    }

}
