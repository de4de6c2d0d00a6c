/*
 * Pages of a local preview, one RipeFile each. Every bind decodes the file from storage, may split
 * a wide page and crop white margins, and then sizes the row and image from the screen width. The
 * setters only store flags that onBindViewHolder reads, so they affect rows bound after the call.
 * updateFiles adds a chapter's pages at the head or the tail, and recycled rows release their
 * image.
 */
package com.zenvetix.cospa.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.v4.ScreenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.LocalPreviewActivity;
import com.zenvetix.cospa.adapter.LocalCompressAdapter.PathViewHolder;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.widget.subscaleview.SubsamplingScaleImageView;
import com.zenvetix.cospa.widget.view.OnTapGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of LocalPreviewActivity: one image file of a local folder per row, decoded from storage.
 * Read mode 1 stacks the pages at screen width; modes 2 and 3 show one page per screen.
 */
public class LocalPreviewAdapter extends RecyclerView.Adapter<PathViewHolder> {

    private final LocalPreviewActivity activity;
    /**
     * Fixed at construction; mode 1 picks the continuous layout and sizing, and every other value
     * picks the paged one.
     */
    private final int viewMode;
    private final List<RipeFile> files = new ArrayList<>();
    private OnTapGestureListener tapGestureListener;
    private boolean doublePage;
    private boolean rightToLeft;
    private boolean cropWhiteMargins;
    private float pageScale;
    private boolean fitWidth;
    private boolean autoFit;

    public LocalPreviewAdapter(LocalPreviewActivity activity, int viewMode) {
        this.activity = activity;
        this.viewMode = viewMode;
    }

    @NonNull
    @Override
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must provide the views that PathViewHolder looks up.
        int layout = viewMode == 1 ? R.layout.chapter_browse_item_view : R.layout.chapter_browse_page_item_view;
        return new PathViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PathViewHolder holder, int position) {
        holder.draweeView.setReadMode(viewMode);
        // The page number is shown only in the failure state.
        holder.tv_item.setText(String.valueOf(position + 1));
        // Decodes the whole file on every bind; a null bitmap shows the failure views, and each
        // successful bind resets them because holders are reused.
        Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getPath());
        if (bitmap == null) {
            holder.draweeView.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.VISIBLE);
            holder.iv_failure.setVisibility(View.VISIBLE);
            return;
        }
        // A page counts as wide when its width is over 1.2 times its height: 2400×1600 is split,
        // because 1920 < 2400, but 1800×1600 is not.
        if (doublePage && viewMode == 1 && bitmap.getWidth() > bitmap.getHeight() * 1.2) {
            bitmap = splitDoublePage(bitmap);
        }
        // Runs after any split, so the stacked image is cropped as one.
        if (cropWhiteMargins) {
            bitmap = cropWhiteMargins(bitmap);
        }
        holder.draweeView.setVisibility(View.VISIBLE);
        holder.tv_item.setVisibility(View.GONE);
        holder.iv_failure.setVisibility(View.GONE);
        int width = ScreenHelper.getScreenWidth();
        // Multiplies before dividing to keep integer precision: a 1200×2400 bitmap on a screen
        // 1080 wide gives 1080*2400/1200 = 2160.
        int imageHeight = width * bitmap.getHeight() / bitmap.getWidth();
        ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.draweeView.getLayoutParams();
        itemParams.width = width;
        imageParams.width = width;
        imageParams.height = imageHeight;
        if (viewMode == 1) {
            // Pages follow each other at screen width, each as tall as its image.
            holder.draweeView.setZoomEnabled(false);
            itemParams.height = imageHeight;
            holder.draweeView.setImage(ImageSource.bitmap(bitmap),
                    new ImageViewState((float) width / bitmap.getWidth(), new PointF(0, 0), 0));
            holder.draweeView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        } else {
            // One page per screen, centred, zoomable up to pageScale (fit width) or twice that.
            itemParams.height = ScreenHelper.getScreenHeight(activity);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.draweeView.setMinimumScaleType(autoFit ? SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE
                    : SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            holder.draweeView.setMaxScale(fitWidth ? pageScale : pageScale * 2);
            holder.draweeView.setZoomEnabled(true);
            holder.draweeView.setPanEnabled(true);
            holder.draweeView.setImage(ImageSource.bitmap(bitmap));
        }
        // The edited params are set back so the new sizes take effect.
        holder.itemView.setLayoutParams(itemParams);
        holder.draweeView.setLayoutParams(imageParams);
    }

    @Override
    public void onViewRecycled(@NonNull PathViewHolder holder) {
        super.onViewRecycled(holder);
        // Frees the view's image when its row leaves the screen.
        holder.draweeView.recycle();
    }

    /** The two halves of a wide page stacked, the right half first when reading right to left. */
    private Bitmap splitDoublePage(Bitmap bitmap) {
        // A 2400×1600 page gives halves of 1200×1600 stacked into 1200×3200; with an odd width
        // such as 2401, the last column is dropped.
        int half = bitmap.getWidth() / 2;
        Bitmap left = Bitmap.createBitmap(bitmap, 0, 0, half, bitmap.getHeight());
        Bitmap right = Bitmap.createBitmap(bitmap, half, 0, half, bitmap.getHeight());
        Bitmap first = rightToLeft ? right : left;
        Bitmap second = rightToLeft ? left : right;
        Bitmap stacked = Bitmap.createBitmap(half, bitmap.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stacked);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, bitmap.getHeight(), null);
        return stacked;
    }

    /** Cuts the white rows and columns off the page's edges, at most a third on each side. */
    private Bitmap cropWhiteMargins(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each edge moves inward while its row or column is entirely white, but by at most a
        // third: with h = 900, top stops by 300 and bottom no lower than 600.
        int top = 0;
        int bottom = h - 1;
        int left = 0;
        int right = w - 1;
        while (top < h / 3 && isWhiteLine(pixels, w, top * w, 1, w)) top++;
        while (bottom > h * 2 / 3 && isWhiteLine(pixels, w, bottom * w, 1, w)) bottom--;
        while (left < w / 3 && isWhiteLine(pixels, w, left, w, h)) left++;
        while (right > w * 2 / 3 && isWhiteLine(pixels, w, right, w, h)) right--;
        // Width and height include both edges, so with nothing cropped and w = 900 the width is
        // 900 - 0 + 1... actually right - left + 1 = 899 - 0 + 1 = 900.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    private static boolean isWhiteLine(int[] pixels, int w, int start, int step, int count) {
        for (int i = 0; i < count; i++) {
            // A row scan starts at row*w with step 1, and a column scan starts at the column index
            // with step w.
            int pixel = pixels[start + i * step];
            // The weights sum to 100, so pure white gives 25500; a pixel counts as white above
            // 21500, so (220, 220, 220) → 22000 passes and (200, 200, 200) → 20000 does not; alpha
            // is ignored.
            int luminance = ((pixel >> 16) & 0xff) * 30 + ((pixel >> 8) & 0xff) * 59 + (pixel & 0xff) * 11;
            if (luminance <= 21500) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public RipeFile getFile(int position) {
        return files.get(position);
    }

    /**
     * Replaces the pages when reset is true; otherwise puts the new chapter's pages before
     * (previous chapter) or after the present ones, once.
     */
    public synchronized void updateFiles(boolean reset, List<RipeFile> newFiles, boolean addToHead) {
        // Clears the pages and reports their removal before anything new is added.
        if (reset) {
            int size = files.size();
            files.clear();
            notifyItemRangeRemoved(0, size);
        }
        // Null or empty input adds nothing, and so does a chapter whose pages are all present
        // already, compared by equals, so loading the same chapter twice does not duplicate it.
        if (newFiles == null || newFiles.isEmpty() || files.containsAll(newFiles)) {
            return;
        }
        if (addToHead) {
            // Inserting at the head shifts every existing position by newFiles.size().
            files.addAll(0, newFiles);
            notifyItemRangeInserted(0, newFiles.size());
        } else {
            int size = files.size();
            files.addAll(newFiles);
            // Appended pages start at the old size.
            notifyItemRangeInserted(size, newFiles.size());
        }
    }

    public void setTapGestureListener(OnTapGestureListener tapGestureListener) {
        this.tapGestureListener = tapGestureListener;
    }

    public void setDoublePage(boolean doublePage) {
        this.doublePage = doublePage;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setCropWhiteMargins(boolean cropWhiteMargins) {
        this.cropWhiteMargins = cropWhiteMargins;
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }
}
