/*
 * Shows the image entries of an opened zip archive as RecyclerView rows, decoding each page
 * synchronously when its row is bound. updateNodes supplies the Node list and the ZipFile;
 * onBindViewHolder reads the Node's entry from that file, may split a wide page and run the margin
 * scan, then sizes the row and its SubsamplingScaleImageView by viewMode, screen orientation and
 * page shape. pageWidth, pageHeight, cropLeft and cropTop are scratch state shared by the bind and
 * the split and crop helpers, reset on every bind. Bound image views are tracked through soft
 * references so recycleAll can release them all together.
 */
package com.zenvetix.cospa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.ScreenSizeUtils;
import android.support.v4.LogUtils;
import android.support.v4.ScreenHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.LocalPreviewActivity;
import com.zenvetix.cospa.activity.ZipFileManagerActivity;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.Node;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.zenvetix.cospa.widget.subscaleview.SubsamplingScaleImageView;
import com.zenvetix.cospa.widget.view.OnTapGestureListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LocalCompressAdapter extends RecyclerView.Adapter<LocalCompressAdapter.PathViewHolder> {

    private static final String TAG = LocalPreviewAdapter.class.getSimpleName();
    private List<Node> nodes = new ArrayList<>();
    private boolean fitHeight;
    private boolean fitWidth;
    private Context context;
    /**
     * 1 selects the scrolling layout and sizing in the bind; any other value selects the page
     * layout and the long-image checks. The constructor always overwrites this default.
     */
    private int viewMode = 2;
    private boolean splitPages;
    private OnItemClickListener itemClickListener;
    private OnTapGestureListener tapGestureListener;
    private boolean rightToLeft;
    private ComicSourceBean comicSource;
    private float scaleFactor;
    private ZipFile zipFile;
    /**
     * One soft reference is appended per bind and none is removed until recycleAll, so the list
     * grows with every bind; soft references still let the views themselves be collected.
     */
    private ArrayList<SoftReference<SubsamplingScaleImageView>> viewRefs = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean cropMargins;
    /**
     * Size and crop origin of the page being bound: onBindViewHolder resets them from the decoded
     * bitmap, splitDoublePage halves pageWidth, and cropMargins rewrites all four, so they hold
     * meaning only within one bind.
     */
    private int pageWidth;
    private int pageHeight;
    private int cropLeft = 0;
    private int cropTop = 0;

    private Activity activity;


    public LocalCompressAdapter(Context context, int viewMode) {
        this.context = context;
        // The cast throws ClassCastException unless context is an Activity; activity is later used
        // for the orientation check, isDestroyed and Glide.
        this.activity = (Activity) context;
        this.viewMode = viewMode;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class PathViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item)
        public TextView tv_item;
        @BindView(R.id.iv_browse)
        public SubsamplingScaleImageView draweeView;

        @BindView(R.id.iv_failure)
        public ImageView iv_failure;
        public PathViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView by id; a missing id fails here, when
            // the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    @NonNull
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // viewType is not consulted: every holder of one adapter uses the same layout, picked by
        // viewMode.
        if(viewMode == 1){
            view = inflater.inflate(R.layout.chapter_browse_item_view, parent, false);
        }else{
            view = inflater.inflate(R.layout.chapter_browse_page_item_view, parent, false);
        }
        return new PathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PathViewHolder holder, int position) {
        try {
            ZipEntry zipEntry = nodes.get(position).zipEntry;
            // The page number text is shown first as a placeholder; if decoding or layout below
            // throws, the catch leaves the row in this state, with the image and failure views
            // hidden.
            holder.draweeView.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.VISIBLE);
            holder.iv_failure.setVisibility(View.GONE);
            // In mode 1 the row gets a fixed placeholder size before decoding: full screen width
            // and three quarters of the screen height, e.g. 1800 on a 2400-pixel-tall screen, with
            // the number centered.
            if(viewMode == 1) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ScreenHelper.getScreenWidth();
                layoutParams.height = ScreenHelper.getScreenHeight(context) * 3 / 4;
                holder.itemView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1 = holder.tv_item.getLayoutParams();
                layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams1.width = ScreenHelper.getScreenWidth();
                holder.tv_item.setGravity(Gravity.CENTER);
                layoutParams1.height = ScreenHelper.getScreenHeight(context) * 3 / 4;
                holder.tv_item.setLayoutParams(layoutParams1);
                holder.tv_item.setText(position + 1 + "");
            }else{
                holder.tv_item.setText(position + 1 + "");
            }
            SoftReference<SubsamplingScaleImageView> softReference = new SoftReference<>(holder.draweeView);
            viewRefs.add(softReference);
            // The page is decoded in full every time a row is bound. pageWidth, pageHeight,
            // cropLeft and cropTop are reset from it before the split and crop steps read them.
            Bitmap bitmap = new BitmapDrawable(context.getResources(), zipFile.getInputStream(zipEntry)).getBitmap();
            pageWidth = bitmap.getWidth();
            pageHeight = bitmap.getHeight();
            cropLeft = 0;
            cropTop = 0;
            // Splitting comes before the margin scan, so the scan sees the stacked halves; it runs
            // only in mode 1.
            if (splitPages && viewMode == 1) {
                bitmap = splitDoublePage(bitmap);
            }
            if (cropMargins) {
                bitmap = cropMargins(bitmap);
            }
            // Reaching this point means the page decoded, so the image replaces the number text.
            holder.draweeView.setVisibility(View.VISIBLE);
            holder.tv_item.setVisibility(View.GONE);
            holder.iv_failure.setVisibility(View.GONE);
            if (viewMode == 1) {
                holder.draweeView.setZoomEnabled(false);
                //横屏阅读，绘制到指定大小
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                    // The row is sized to the full width returned by ScreenHelper.getScreenWidth(), and its
                    // height keeps the bitmap's aspect ratio. For example, 1080 wide on a 800x1200
                    // bitmap gives a height of 1620.
                    layoutParams.height = (layoutParams.width = ScreenHelper.getScreenWidth()) * bitmap.getHeight() / bitmap.getWidth();
                    holder.itemView.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.draweeView.getLayoutParams();
                    layoutParams.height = (layoutParams.width = ScreenHelper.getScreenWidth()) * bitmap.getHeight() / bitmap.getWidth();
                    // Center the image view inside its parent
                    layoutParams1.alignWithParent = true;
                    layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                    holder.draweeView.setLayoutParams(layoutParams1);
                    // The initial scale maps the bitmap width onto the screen width, e.g. 1080 /
                    // 800 = 1.35, with the view's center at source point (0, 0) and orientation 0;
                    // CENTER_INSIDE sets the smallest zoom allowed.
                    float baseScale = (float)ScreenHelper.getScreenWidth() / (float) bitmap.getWidth();
                    holder.draweeView.setImage(ImageSource.bitmap(bitmap),
                            new ImageViewState(baseScale, new PointF(0, 0), 0));
                    holder.draweeView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                } else {
                    // Portrait mode 1 has zoom turned off above, so both the row and the image
                    // view are sized to screen width by the page's aspect ratio, e.g. 800x1200 at
                    // 1080 wide gives 1620 tall, and the page scrolls with the list.
                    float baseScale = (float)ScreenHelper.getScreenWidth() / (float) bitmap.getWidth();
                    holder.draweeView.setImage(ImageSource.bitmap(bitmap),
                            new ImageViewState(baseScale, new PointF(0, 0), 0));
                    holder.draweeView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.height = (layoutParams.width = ScreenHelper.getScreenWidth()) * bitmap.getHeight() / bitmap.getWidth();
                    holder.itemView.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.draweeView.getLayoutParams();
                    layoutParams1.height = (layoutParams1.width = ScreenHelper.getScreenWidth()) * bitmap.getHeight() / bitmap.getWidth();
                    holder.draweeView.setLayoutParams(layoutParams1);
                }
            } else {
                // Page mode: long pages are fitted by height and zoom between fitting the width
                // and twice that; other pages fill the width, with zoom from 1x to 2x.
                boolean isLongImage = isLongImage(activity, bitmap);
                holder.draweeView.setOrientation(-1);
                if (isLongImage) {
                    holder.draweeView.setMinimumScaleType(4);
                    // Example: a 1080 screen width and a 720-wide page give a min scale of 1.5,
                    // and a max and double-tap scale of 3.0.
                    holder.draweeView.setMinScale(getMinScale(activity, bitmap));
                    holder.draweeView.setMaxScale(getMaxScale(activity, bitmap));
                    holder.draweeView.setDoubleTapZoomScale(getMaxScale(activity, bitmap));
                    holder.draweeView.setImage(ImageSource.bitmap(bitmap));
                    // The row takes the whole screen while the image view is narrower and centered
                    // by the rules below; e.g. a 2340 screen height and a 720x4000 page give a
                    // view 421 pixels wide.
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.width = ScreenHelper.getScreenWidth();
                    layoutParams.height = ScreenHelper.getScreenHeight(context);
                    holder.itemView.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.draweeView.getLayoutParams();
                    // Long images fill the height from ScreenHelper.getScreenHeight(context), and their width
                    // follows the aspect ratio.
                    layoutParams1.width = ScreenHelper.getScreenHeight(context) * bitmap.getWidth() / bitmap.getHeight();
                    layoutParams1.height = ScreenHelper.getScreenHeight(context);
                    // Center the image view inside its parent
                    layoutParams1.alignWithParent = true;
                    layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                    holder.draweeView.setLayoutParams(layoutParams1);
                } else {
                    // The start scale fits the page width to the screen, e.g. 1080 / 1200 = 0.9.
                    float baseScale = (float)ScreenHelper.getScreenWidth() / (float) bitmap.getWidth();
                    holder.draweeView.setImage(ImageSource.bitmap(bitmap),
                            new ImageViewState(baseScale, new PointF(0, 0), 0));
                    holder.draweeView.setMinimumScaleType(1);
                    holder.draweeView.setDoubleTapZoomStyle(2);
                    holder.draweeView.setMinScale(1F);
                    holder.draweeView.setMaxScale(2F);
                    holder.draweeView.setZoomEnabled(true);
                    holder.draweeView.setPanEnabled(true);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    int width = ScreenHelper.getScreenWidth();
                    layoutParams.width = width;
                    layoutParams.height = ScreenHelper.getScreenHeight(context);
                    holder.itemView.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.draweeView.getLayoutParams();
                    layoutParams1.width = width;
                    // The image view keeps the page's aspect ratio at full width and sits centered
                    // in a row one screen high, e.g. a 1200x1600 page at 1080 wide gives 1440.
                    layoutParams1.height = width * bitmap.getHeight() / bitmap.getWidth();
                    // Center the image view inside its parent
                    layoutParams1.alignWithParent = true;
                    layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                    holder.draweeView.setLayoutParams(layoutParams1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(@NonNull PathViewHolder holder) {
        super.onViewRecycled(holder);
        SubsamplingScaleImageView imageView = holder.draweeView;

        // Nothing is released once the activity is destroyed, since Glide.with rejects a destroyed
        // activity.
        if (imageView != null && !activity.isDestroyed()) {
            BitmapDrawable bd = null;
            bd = (BitmapDrawable) imageView.getBackground();

            if (bd != null) {
                Bitmap bm = bd.getBitmap();
                // The background bitmap is recycled by hand only on API levels above 26, the
                // Android O level.
                if (bm != null && !bm.isRecycled() && Build.VERSION_CODES.O < Build.VERSION.SDK_INT) {
                    bm.recycle();
                }
            }
            imageView.setBackground(null);
            Glide.with(activity).clear(imageView);
            imageView.recycle();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not tied to the Node, so it shifts when nodes are
        // prepended.
        return position;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public ZipEntry getZipEntry(int position) {
        return nodes.get(position).zipEntry;
    }
    /**
     * 更新适配器中的图片列表
     */
    public synchronized void updateNodes(boolean isSetComicInfoBeanId, List<Node> imageList, boolean isAddToHead, ZipFile zipFile){
        // preSize is the insertion index for appends, captured before any clear.
        int preSize = nodes.size();
        // The zip handle is replaced on every call, even when no nodes are added; later binds read
        // their entries from this file.
        this.zipFile = zipFile;
        // A true first flag replaces the whole list: old rows are removed and reported first, and
        // preSize drops to 0 so the new nodes are inserted from position 0.
        if(isSetComicInfoBeanId){
            nodes.clear();
            notifyItemRangeRemoved(0, preSize);
            preSize = 0;
        }
        if(isAddToHead){
            // containsAll only filters full repeats: if every node is already present nothing is
            // added, while a partial overlap adds the whole list again. An empty list counts as
            // contained, so it adds nothing.
            if(!nodes.containsAll(imageList)){
                nodes.addAll(0, imageList);
                notifyItemRangeInserted(0, imageList.size());
            }
        }else {
            if(imageList!=null &&imageList.size()>0) {
                if(!nodes.containsAll(imageList)){
                    nodes.addAll(imageList);
                    notifyItemRangeInserted(preSize, imageList.size());
                }
            }
        }
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public void setFitHeight(boolean fitHeight) {
        this.fitHeight = fitHeight;
    }

    /**
     * Splits wide double-page images into two halves stacked vertically.
     */
    public void setSplitPages(boolean splitPages) {
        this.splitPages = splitPages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTapGestureListener(OnTapGestureListener listener) {
        this.tapGestureListener = listener;
    }

    public void setRightToLeft(boolean rightToLeft) {
        // Decides which half of a split page goes on top.
        this.rightToLeft = rightToLeft;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    private boolean isWideImage() {
        // Example: a 1600x1000 page counts as wide since 1600 > 1200; a 1200x1000 page does not.
        return (pageWidth > pageHeight * 1.2);
    }



    private boolean isExtremelyTall() {
        // True when the height is over three times the width, e.g. a 1000x3200 page.
        return (pageHeight > pageWidth * 3);
    }

    public static boolean isLongImage(Context context, Bitmap bitmap) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratio = ScreenSizeUtils.getHeightToWidthRatio(context.getApplicationContext());
        // The page counts as long when its height/width ratio is at least 0.1 above the ratio from
        // ScreenSizeUtils.getHeightToWidthRatio and it is taller than wide.
        boolean isLongImage = h / w >= ratio + 0.1F && h > w && w > 0F && h > 0F;
        LogUtils.d(TAG, "isLongImage = " + isLongImage);
        return isLongImage;
    }

    public static float getMinScale(Context context, Bitmap bitmap) {
        float w = bitmap.getWidth();
        // Maps the bitmap width onto the screen width from ScreenSizeUtils, e.g. 1080 / 720 = 1.5;
        // a zero width yields an infinite float rather than an exception.
        float scale = ScreenSizeUtils.getScreenWidth(context.getApplicationContext()) / w;
        return scale;
    }

    public static float getMaxScale(Context context, Bitmap bitmap) {
        return getMinScale(context, bitmap) * 2;
    }


    // Weighted luminance of the pixel is above the threshold
    private boolean isDarkPixel(int pixel) {
        // Channels come from the low 24 bits, ignoring alpha; the weights 30, 59 and 11 sum to
        // 100, so pure white scores 25500 and passes while pure black scores 0.
        int red = (pixel & 0xff0000) >> 16;
        int green = (pixel & 0x00ff00) >> 8;
        int blue = pixel & 0x0000ff;
        return (red * 30 + green * 59 + blue * 11) > 21500;
    }

    /**
     * Weight of a non-passing pixel by its offset delta inside a 10-pixel band: with front false,
     * offsets 0-1 give 0, 2-4 give 1, 5-7 give 2 and 8-9 give 3, and front true reverses this.
     * Passing pixels weigh 0, so one 10-pixel strip adds at most 15.
     */
    private int getStep(boolean blank, boolean front, int delta) {
        if (blank)
            return 0;
        if (delta < 2)
            return front ? 3 : 0;
        if (delta < 5)
            return front ? 2 : 1;
        if (delta < 8)
            return front ? 1 : 2;
        return front ? 0 : 3;
    }


    /**
     * Sums getStep weights for each of step positions across a 10-pixel band, keeping the last 20
     * sums in a ring buffer. Returns false when step is under 20 or when the windowed total,
     * checked before each position, exceeds 60; otherwise returns true after the last position.
     */
    private boolean hasContent(int[] pixels, int step, boolean reverse, boolean front) {
        if (step < 20)
            return false;
        int[] ws = new int[20];
        int curSum = 0;
        for (int i = 0; i < step; i++) {
            if (curSum > 60)
                return false;
            int pos = i % ws.length;
            curSum -= ws[pos];
            ws[pos] = 0;
            for (int j = 0; j < 10; j++) {
                // With reverse the pixels were read 10 per line, so i is the line and j the
                // column; otherwise j picks one of 10 rows of length step.
                int offset = reverse ? i * 10 + j : j * step + i;
                ws[pos] += getStep(isDarkPixel(pixels[offset]), front, j);
            }
            curSum += ws[pos];
        }
        return true;
    }

    private boolean isBlank(int[] pixels, int step) {
        // Only the first step entries are checked; the result is true only when every one of them
        // passes isDarkPixel.
        for (int i = 0; i < step; i++) {
            if (!isDarkPixel(pixels[i]))
                return false;
        }
        return true;
    }


    /**
     * Moves the four edges inward past margin rows and columns, each scan stopping at most one
     * third into the page. The bitmap itself is returned unchanged; only pageWidth, pageHeight,
     * cropLeft and cropTop are updated, and they are reset at the next bind.
     */
    private Bitmap cropMargins(Bitmap b1) {
        // Sized at 20 times the larger side, enough for 10 rows of pageWidth or 10 columns of at
        // most pageHeight pixels.
        int size = 20 * ((pageWidth > pageHeight) ? pageWidth : pageHeight);
        int[] pixels = new int[size];
        // Top
        int i = cropTop;
        // Each scan stops within a third of the page from its edge; e.g. for pageHeight 1200 the
        // top scan ends by row 400 and the bottom scan goes no higher than row 801.
        int marginTop = cropTop + pageHeight / 3;
        // A top row that is not all passing is tested with the 10-row band starting there: a band
        // within the limit is passed over as margin (10 rows in all), and one over it stops the
        // scan at that row.
        while (i < marginTop) {
            b1.getPixels(pixels, 0, pageWidth, cropLeft, i, pageWidth, 1);
            if (!isBlank(pixels, pageWidth)) {
                b1.getPixels(pixels, 0, pageWidth, 0, i, pageWidth, 10);
                if (!hasContent(pixels, pageWidth, false, false))
                    break;
                i += 9;
            }
            ++i;
        }
        int top = i;
        int marginBottom = cropTop + 2 * pageHeight / 3;
        i = cropTop + pageHeight - 1;
        while (i > marginBottom) {
            b1.getPixels(pixels, 0, pageWidth, cropLeft, i, pageWidth, 1);
            if (!isBlank(pixels, pageWidth)) {
                // Reads the 10 rows ending at row i with front true, so rows farther from the
                // bottom edge weigh more, mirroring the top scan.
                b1.getPixels(pixels, 0, pageWidth, 0, i - 9, pageWidth, 10);
                if (!hasContent(pixels, pageWidth, false, true))
                    break;
                i -= 9;
            }
            --i;
        }
        // ph counts the rows from top through the last bottom row kept; the column scans read only
        // this vertical range.
        int ph = i - top + 1;
        // Left
        int left, right;
        i = cropLeft;
        int marginLeft = cropLeft + pageWidth / 3;
        while (i < marginLeft) {
            // A column is read 1 pixel wide with stride 1, so it lands contiguously for isBlank;
            // the 10-column band uses stride 10 to match hasContent's reverse layout.
            b1.getPixels(pixels, 0, 1, i, top, 1, ph);
            if (!isBlank(pixels, ph)) {
                b1.getPixels(pixels, 0, 10, i, top, 10, ph);
                if (!hasContent(pixels, ph, true, false))
                    break;
                i += 9;
            }
            ++i;
        }
        left = i;
        int marginRight = cropLeft + 2 * pageWidth / 3;
        i = cropLeft + pageWidth - 1;
        while (i > marginRight) {
            b1.getPixels(pixels, 0, 1, i, top, 1, ph);
            if (!isBlank(pixels, ph)) {
                b1.getPixels(pixels, 0, 10, i - 9, top, 10, ph);
                if (!hasContent(pixels, ph, true, true))
                    break;
                i -= 9;
            }
            --i;
        }
        right = i;
        pageWidth = right - left;
        pageHeight = ph - 1;
        cropLeft = left;
        cropTop = top;
        return b1;
    }
    /**
     * Only a page passing isWideImage is split, which relies on pageWidth and pageHeight set by
     * the bind. Halves of width pageWidth/2 are cut from x 0 and x = width/2 and stacked, left
     * half on top, or right half on top when rightToLeft; e.g. 1600x1000 becomes 800x2000.
     * pageHeight stays at one half's height, and any other page is returned as is.
     */
    private Bitmap splitDoublePage(Bitmap b1) {
        Bitmap bitmap = null;
        if (isWideImage()) {
            pageWidth /= 2;
            Bitmap b2 = Bitmap.createBitmap(b1, 0, 0, pageWidth, pageHeight);
            bitmap = Bitmap.createBitmap(b1, b1.getWidth() / 2, 0, pageWidth, pageHeight);
            b1 = b2;
            if (rightToLeft) {
                b1 = bitmap;
                bitmap = b2;
            }
            b1 = stackVertically(b1, bitmap);
            bitmap = b1;
        } else {
            bitmap = b1;
        }
        return bitmap;
    }
    /**
     * Draws bitmap1 at the top and bitmap2 directly below it on a new ARGB_8888 bitmap as wide as
     * bitmap1; anything in bitmap2 beyond that width is clipped.
     */
    private Bitmap stackVertically(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap b1 = null;
        b1 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight() + bitmap2.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b1);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
        return b1;
    }

    /**
     * Returns the context the given adapter was built with.
     */
    public static Context getContext(LocalCompressAdapter localPreviewAdapter) {
        return localPreviewAdapter.context;
    }

    /**
     * Releases each still-reachable bound view as onViewRecycled does, minus the
     * destroyed-activity check and Glide clear, then empties the list. viewRefs is left null, so
     * later binds can no longer record views; System.gc only requests a collection.
     */
    public void recycleAll(){
        for(SoftReference<SubsamplingScaleImageView> softReference : viewRefs){
            SubsamplingScaleImageView imageView = softReference.get();
            if(imageView == null){
                continue;
            }
            BitmapDrawable bd = (BitmapDrawable) imageView.getBackground();
            Bitmap bm;
            if(bd != null){
                bm = bd.getBitmap();
                if(bm != null && !bm.isRecycled() && Build.VERSION_CODES.O < Build.VERSION.SDK_INT){
                    bm.recycle();
                }
            }
            imageView.recycle();
            softReference.clear();
        }
        viewRefs.clear();
        viewRefs = null;
        System.gc();
    }

    /**
     * Takes effect for rows bound afterwards; rows already on screen keep their current crop until
     * rebound.
     */
    public void setCropMargins(boolean cropMargins) {
        this.cropMargins = cropMargins;
    }

}
