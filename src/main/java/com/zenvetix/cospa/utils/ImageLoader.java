/*
 * Loads images into ImageViews through Glide, mostly as one-call static helpers that pair a
 * placeholder, a disk-cache policy and optional request headers. The header-carrying loaders parse
 * a JSON object of header names to values into LazyHeaders and add a User-Agent only when the JSON
 * supplies none. loadResizedWithReferer always, and loadImageAsync when given a rule, first
 * resolve the URL against Glide's disk cache. A path that no longer starts with "http" is decoded
 * and shown at once; a network URL is downloaded as a file by FileLoadListener. That listener
 * retries failures, can rewrite the bytes through a script rule, and then shows the file in blur
 * or tag mode, with view updates posted to the UI thread through ThreadUtils.
 */
package com.zenvetix.cospa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import com.zenvetix.cospa.GlideApp;
import android.support.v4.BlurUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.support.v4.DrawableUtils;
import com.bumptech.glide.request.RequestOptions;
import android.support.v4.PreferenceHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.support.v4.ScreenUtils;
import com.bumptech.glide.request.target.CustomTarget;
import android.support.v4.StringHelper;
import android.support.v4.ThreadUtils;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenvetix.cospa.GlideRequest;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.ChapterBrowseAdapter;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeRule;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.zenvetix.cospa.widget.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.script.ScriptException;

import okhttp3.Headers;

/**
 * 图片加载工具类
 * <p>
 * 该类提供了一系列静态方法用于在Android应用程序中加载图片。
 * 支持多种不同的加载方式和场景，包括基本图片加载、带请求头的加载、
 * 带转换效果的加载、带占位符的加载等。
 * <p>
 * 使用Glide作为底层图片加载框架，所有方法均为静态方法，可以直接通过类名调用。
 * </p>
 */
public class ImageLoader {
    /**
     * Display mode for showLocalImage. A downscaled, blurred and cropped copy becomes the view's
     * background, while the full bitmap is the foreground. loadWithFallback and its
     * FileLoadListener use it, passing the caller's width and height, which must be non-zero for
     * the crop arithmetic.
     */
    private static final int MODE_BLUR = 0;
    /**
     * Display mode for showLocalImage that sets the bitmap only when the view's tag still matches
     * the URL. Width and height are ignored in this mode, so the callers that use it pass 0 for
     * both.
     */
    private static final int MODE_TAG = 1;

    /**
     * 按指定模式显示图片文件
     *
     * @param view     目标ImageView控件
     * @param url      图片URL或文件路径
     * @param file     要显示的图片文件
     * @param width    ImageView的宽度
     * @param height   ImageView的高度
     * @param sizeMode 显示模式（0为模糊背景，1为按标签校验后显示）
     */
    public static void showImageFile(ImageView view, String url, File file, int width, int height, int sizeMode) {
        // Entry point that FileLoadListener uses after a download. A sizeMode other than MODE_BLUR
        // or MODE_TAG still decodes the file but shows nothing, because the switch in
        // showLocalImage has no default branch.
        showLocalImage(view, url, file, width, height, sizeMode);
    }

    /**
     * 检查指定URL是否为本地图片源
     *
     * @param context 上下文对象
     * @param url     图片URL或文件路径
     * @return 如果是本地图片返回true，否则返回false
     */
    public static boolean isLocalImage(Context context, String url) {
        // Also returns true for a network URL whose download already sits in Glide's disk cache,
        // because resolveImagePath then yields a file path instead of the URL.
        return isLocalSource(context, url);
    }

    /**
     * 显示本地图片文件
     * <p>
     * 解码成功时按模式显示，否则显示默认占位图。
     *
     * @param view      目标ImageView控件
     * @param imageUrl  图片原始URL
     * @param imageFile 要显示的本地图片文件
     * @param width     ImageView的宽度
     * @param height    ImageView的高度
     * @param sizeMode  显示模式
     */
    private static void showLocalImage(ImageView view, String imageUrl, File imageFile, int width, int height, int sizeMode) {
        // 解码本地图片文件
        Bitmap bitmap = cc.shinichi.library.tool.image.BitmapUtil.decodeFile(imageFile.getAbsolutePath());
        // A failed decode, for example of a missing or non-image file, takes the else branch: the
        // gray drawable on the gradient background replaces whatever the view showed before.
        if (bitmap != null) {
            switch (sizeMode) {
                // Blur mode decodes once and derives both layers from the same bitmap, so the
                // background always matches the foreground image.
                case MODE_BLUR -> {
                    try {
                        // 缩小图片以提高性能
                        int scaledWidth = bitmap.getWidth() / 5;
                        // Dividing both sides by 5 shrinks the bitmap before the blur, so a
                        // 1000x2000 source becomes 200x400. A source narrower or shorter than 5
                        // pixels gives a zero dimension; createScaledBitmap then throws, and the
                        // catch below leaves the view unchanged.
                        int scaledHeight = bitmap.getHeight() / 5;
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);

                        // 应用模糊效果
                        Bitmap blurredBitmap = BlurUtils.blur(scaledBitmap, 2, true);

                        // 裁剪图片以适应ImageView的宽高比
                        Bitmap croppedBitmap;
                        // Picks which side to trim so the crop matches the view's aspect ratio.
                        // With the 200x400 blur and a 300x300 view, 400*300/200 = 600 is not below
                        // 300, so the else branch keeps the full width 200 and a height of
                        // 300*200/300 = 200. With a 100x1000 view, 400*100/200 = 200 is below
                        // 1000, so the width becomes 100*400/1000 = 40 at the full height 400.
                        // Both crops start at the top-left corner.
                        if ((blurredBitmap.getHeight() * width / blurredBitmap.getWidth()) < height) {
                            int adjustedWidth = width * blurredBitmap.getHeight() / height;
                            croppedBitmap = Bitmap.createBitmap(blurredBitmap, 0, 0, adjustedWidth, blurredBitmap.getHeight(), null, false);
                        } else {
                            int adjustedHeight = height * blurredBitmap.getWidth() / width;
                            croppedBitmap = Bitmap.createBitmap(blurredBitmap, 0, 0, blurredBitmap.getWidth(), adjustedHeight, null, false);
                        }

                        // 设置背景和前景图片
                        view.setBackground(new BitmapDrawable(croppedBitmap));
                        // The foreground is the unblurred original, so the blurred crop is visible
                        // only where the foreground image does not cover the view.
                        view.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        // Any failure while scaling, blurring or cropping is only printed, and the
                        // view keeps what it showed before.
                        e.printStackTrace();
                    }
                }
                // Tag mode shows the full bitmap without any scaling or background, so the width
                // and height passed in play no part.
                case MODE_TAG -> {
                    try {
                        // 检查视图标签是否与URL匹配
                        String comicId = (String) view.getTag(R.id.comic_shelf_id);
                        // Both tags are cast to String. A non-String tag throws
                        // ClassCastException, which the catch below prints, and the image is
                        // skipped.
                        String searchId = (String) view.getTag(R.id.search_id);

                        // The shelf id tag takes precedence. The search id tag is used only when
                        // the shelf id tag is blank.
                        String tagValue = StringHelper.isBlank(comicId)
                                ? (StringHelper.isBlank(searchId) ? null : searchId)
                                : comicId;

                        if (StringHelper.isBlank(tagValue) || tagValue.equalsIgnoreCase(imageUrl)) {
                            view.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // 显示默认占位图
            view.setBackgroundResource(R.drawable.bg_gradient_black);
            // Both layers are set so that no stale blurred background from an earlier image stays
            // behind the placeholder.
            view.setImageResource(R.drawable.solid_gray);
        }
    }

    /**
     * 判断是否为本地图片源
     * <p>
     * 解析URL后检查其是否以"http"开头。
     *
     * @param context 上下文对象
     * @param url     图片URL或文件路径
     * @return 如果是本地图片返回true，否则返回false
     */
    private static boolean isLocalSource(Context context, String url) {
        // Any string not starting with "http" counts as local, which covers both cached file paths
        // and non-HTTP schemes.
        String imagePath = resolveImagePath(context, url);
        return !imagePath.startsWith("http");
    }

    /**
     * 以模糊背景模式显示本地文件
     *
     * @param view   目标ImageView控件
     * @param url    图片原始URL
     * @param path   本地图片文件路径
     * @param width  ImageView的宽度
     * @param height ImageView的高度
     */
    private static void showLocalFile(ImageView view, String url, String path, int width, int height) {
        // Always uses MODE_BLUR, so width and height must be the view's real non-zero size.
        File imageFile = new File(path);
        showLocalImage(view, url, imageFile, width, height, MODE_BLUR);
    }

    /**
     * 异步加载图片
     * <p>
     * 图片URL不为空时，在后台线程中执行加载操作。
     *
     * @param context  上下文对象
     * @param imageUrl 图片URL
     * @param view     目标ImageView控件
     * @param headers  请求头信息JSON字符串
     * @param agent    用户代理字符串
     * @param rule     图片处理规则
     */
    public static void loadImageAsync(Context context, String imageUrl, ImageView view, String headers, String agent, String rule) {
        // An empty URL returns before any thread hop, so the view is left unchanged.
        if (TextUtils.isEmpty(imageUrl)) return;

        // Header parsing, preference reads and the cache lookup in resolveImagePath run off the UI
        // thread. loadImageInternal posts each view update back to the main thread itself.
        ThreadUtils.runInBackground(() -> {
            loadImageInternal(context, headers, agent, rule, view, imageUrl);
        });
    }

    /**
     * 内部实现图片加载逻辑
     * <p>
     * 构建Glide请求选项、设置请求头并发起图片加载请求。
     * 有处理规则时先下载文件再按规则处理，否则直接加载到视图。
     *
     * @param context  上下文对象
     * @param headers  请求头信息JSON字符串
     * @param agent    用户代理字符串
     * @param rule     图片处理规则
     * @param view     目标ImageView控件
     * @param imageUrl 图片URL
     */
    private static void loadImageInternal(Context context, String headers, String agent, String rule, ImageView view, String imageUrl) {
        // 构建基本的Glide请求选项
        RequestOptions baseOptions = new RequestOptions()
                .placeholder(R.drawable.solid_gray)  // 占位图
                .error(R.drawable.solid_gray);       // 错误图

        // 如果不是加载原始图片，则限制图片尺寸
        RequestOptions options = (!PreferenceHelper.getInstance(context).getBoolean("load_original_image_key", true)
                ? baseOptions.override((int) ScreenUtils.dp2px(context, 80.0F), (int) ScreenUtils.dp2px(context, 60.0F))
                : baseOptions)
                .dontAnimate()                                  // 禁用动画
                .format(DecodeFormat.PREFER_ARGB_8888)          // 设置格式
                .diskCacheStrategy(DiskCacheStrategy.DATA)      // 设置磁盘缓存策略
                .dontTransform()                                // 禁用图片转换
                .fitCenter();                                   // 适应中心

        // 构建请求头
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // Records whether the JSON already names a User-Agent, so that the agent argument does not
        // add a second one.
        boolean hasUserAgent = false;

        // 添加自定义请求头
        if (!TextUtils.isEmpty(headers)) {
            Gson gson = new Gson();
            Map<String, String> maps = gson.fromJson(headers, new TypeToken<Map<String, String>>() {
            }.getType());

            if (maps != null && !maps.isEmpty()) {
                // Only the User-Agent check compares names case-insensitively. Every entry, a
                // User-Agent included, is forwarded exactly as given.
                for (String key : maps.keySet()) {
                    // 检查是否包含用户代理
                    if (key.equalsIgnoreCase("User-Agent")) {
                        hasUserAgent = true;
                    }
                    builder.addHeader(key, maps.get(key));
                }
            }
        }

        // 添加用户代理
        if (!hasUserAgent && agent != null && !agent.isEmpty()) {
            // With headers {"Referer":"r"} and agent "A", both are sent. With {"user-agent":"B"},
            // only B is sent and "A" is dropped. A null or empty agent adds nothing.
            builder.addHeader("User-Agent", agent);
        }

        // A non-blank rule needs the raw downloaded bytes so the script can rewrite them, which
        // forces the file-download path. Without a rule, Glide decodes straight into the view.
        if (!StringHelper.isBlank(rule)) {
            // 先显示占位图
            ThreadUtils.runOnUiThread(() -> {
                // The gray image appears at once, so the view does not keep a stale picture while
                // the download and the script run.
                showPlaceholder(view);
            });

            // 创建文件下载请求
            GlideRequest<File> request = GlideApp.with(context)
                    .asFile()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .load(new GlideUrl(imageUrl, builder.build()))
                    .apply(options);

            // The cache lookup comes after the request is built. On a hit the path is local, and
            // the request built above is never submitted.
            String localPath = resolveImagePath(context, imageUrl);

            if (!localPath.startsWith("http")) {
                // 处理本地文件
                ThreadUtils.runOnUiThread(() -> {
                    // A local path is shown on the UI thread in tag mode, and the rule is not
                    // applied to it.
                    showLocalFileWithFallback(view, imageUrl, localPath);
                });
            } else {
                // 处理网络图片
                FileLoadListener listener = new FileLoadListener()
                        .init(context, view, imageUrl, 0, 0, rule, request, MODE_TAG);
                // Width and height are 0 because MODE_TAG ignores them. retry performs the first
                // submit, which also brings the retry count to 1.
                FileLoadListener.retry(listener);
            }
        } else {
            // 没有处理规则时直接加载图片
            ThreadUtils.runOnUiThread(() -> {
                // Glide's into(ImageView) must run on the main thread, so this load is posted
                // there even though everything before it ran in the background.
                loadWithRequest(context, imageUrl, builder, options, view);
            });
        }
    }

    /**
     * 解析图片URL路径
     * <p>
     * 优先返回Glide缓存文件路径，否则清理URL中的多余字符并处理特定格式的URL。
     *
     * @param context 上下文对象
     * @param url     原始图片URL
     * @return 解析后的图片路径
     */
    private static String resolveImagePath(Context context, String url) {
        // 从Glide缓存中获取文件
        File cachedFile = cc.shinichi.library.glide.ImageLoader.getGlideCacheFile(context, url);
        String resolvedPath;

        // A cached download takes priority over the URL text. This is what lets isLocalSource and
        // the loaders skip the network for images already fetched.
        if (cachedFile != null && cachedFile.exists()) {
            resolvedPath = cachedFile.getAbsolutePath();
        } else {
            resolvedPath = url;

            // 移除URL中不必要的字符
            if (resolvedPath.contains("[\"")) {
                resolvedPath = resolvedPath.replace("[\"", "");
            }
            if (resolvedPath.contains("\"]")) {
                resolvedPath = resolvedPath.replace("\"]", "");
            }

            // 处理内嵌多个地址的URL，只保留最后一个
            if (resolvedPath.contains("bnpic.comic123.net") ||
                    resolvedPath.contains("res.333dm.com") ||
                    resolvedPath.contains("www.6mh6.com")) {
                int httpCount = ChapterBrowseAdapter.countOccurrences(resolvedPath, "http");
                if (httpCount > 1) {
                    int httpIndex = resolvedPath.lastIndexOf("http");
                    resolvedPath = resolvedPath.substring(httpIndex);
                }
            }
        }

        // The result is either an absolute file path or the cleaned URL. Callers tell the two
        // apart only by the "http" prefix.
        return resolvedPath;
    }

    /**
     * 文件加载监听器内部类
     * <p>
     * 处理Glide文件下载的回调，失败时自动重试，成功时按规则处理文件后显示。
     */
    public static class FileLoadListener implements RequestListener<File> {
        /**
         * One instance drives one download. init stores the view and display settings, and retry
         * submits the request with the listener attached. onLoadFailed resubmits after a delay,
         * and onResourceReady can rewrite the file through the rule before showing it. This field
         * holds the rule text that applyScript runs.
         */
        private String rule;
        /**
         * Either MODE_BLUR or MODE_TAG, passed unchanged to showImageFile once the file is ready.
         */
        private int mode;
        private Context context;
        /**
         * width and height matter only when mode is MODE_BLUR, where they drive the crop.
         */
        private int width;
        private ImageView view;
        private int height;
        private String url;
        /**
         * Built by the caller with its headers and options. The listener only attaches itself to
         * it and submits it.
         */
        private GlideRequest<File> request;
        /**
         * Number of submits made so far. It is incremented after each submit and read under the
         * instance lock in onLoadFailed.
         */
        private int retryCount = 0;
        /**
         * True when rule is null, empty or the literal text "null". Set once in init.
         */
        private boolean noRule = true;
        /**
         * Computed once in init from the cache state at that moment. A true value skips the rule
         * step in onResourceReady.
         */
        private boolean localSource = false;

        /**
         * Instances come from new FileLoadListener() followed by init. init must run before retry,
         * or the request and view fields used by the callbacks are unset.
         */
        private FileLoadListener() {
        }

        /**
         * 重试加载
         * <p>
         * 重新提交请求并增加重试计数。
         */
        private synchronized void retryLoad() {
            // Re-attaches this listener before each submit so the callbacks also fire for the new
            // attempt. It is synchronized with onLoadFailed, which reads retryCount.
            request.listener(this).submit();
            retryCount++;
        }

        /**
         * 显示错误占位图
         */
        private void showErrorPlaceholder() {
            // 设置渐变黑色背景
            view.setBackgroundResource(R.drawable.bg_gradient_black);
            // 设置占位图
            view.setImageResource(R.drawable.solid_gray);
        }

        /**
         * 应用本地文件到ImageView
         *
         * @param file 要显示的图片文件
         */
        private void applyLocalFile(File file) {
            // Runs on the UI thread, posted from onResourceReady. It passes the stored mode, so
            // blur loads use the stored size and tag loads ignore it.
            ImageLoader.showImageFile(view, url, file, width, height, mode);
        }

        /**
         * 提交监听器对应的请求
         *
         * @param listener 文件加载监听器
         */
        public static void retry(FileLoadListener listener) {
            // Static wrapper through which ImageLoader starts the first attempt for a listener
            // returned by init.
            listener.retryLoad();
        }

        /**
         * 应用脚本处理图片内容
         *
         * @param rule          处理规则
         * @param headersJson   响应头信息JSON字符串
         * @param originalBytes 原始字节数组
         * @param originalUrl   原始URL
         * @param ruleData      创建AnalyzeRule所用的数据
         * @return 处理后的字节数组，出错时返回null
         */
        private byte[] applyScript(String rule, String headersJson, byte[] originalBytes, String originalUrl, String ruleData) {
            try {
                // onResourceReady passes null for ruleData, so the AnalyzeRule gets its working
                // content only from setContent.
                AnalyzeRule analyzeRule = new AnalyzeRule(ruleData);
                analyzeRule.setContent(headersJson, originalBytes, originalUrl);
                // The script sees the response-header JSON, the raw bytes and the URL, and its
                // byte output becomes the new file contents. A ScriptException is printed, and
                // null is returned to the caller.
                return analyzeRule.getBytes(rule, false);
            } catch (ScriptException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 初始化文件加载监听器
         *
         * @param ctx     上下文对象
         * @param view    目标ImageView控件
         * @param url     图片URL
         * @param width   ImageView的宽度
         * @param height  ImageView的高度
         * @param rule    处理规则
         * @param request Glide文件下载请求
         * @param mode    显示模式
         * @return 初始化后的FileLoadListener实例
         */
        public FileLoadListener init(Context ctx, ImageView view, String url, int width, int height,
                                     String rule, GlideRequest<File> request, int mode) {
            this.context = ctx;
            this.view = view;
            this.width = width;
            this.height = height;
            this.url = url;
            this.rule = rule;
            // 检查是否有有效的规则
            this.noRule = rule == null || rule.isEmpty() || rule.equals("null");
            // The request is stored rather than built here, so the headers and options chosen by
            // the caller travel with every retry.
            this.request = request;
            this.mode = mode;
            // 检查是否为本地图片资源
            this.localSource = ImageLoader.isLocalImage(this.context, this.url);
            return this;
        }

        /**
         * 图片加载失败回调
         * <p>
         * 重试次数未超过时延迟200ms重试，否则显示默认的错误占位图。
         *
         * @return false表示继续其他RequestListener的处理
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
            synchronized (this) {
                // retryCount is 1 after the first submit. Failures seen at counts 1, 2 and 3 each
                // schedule another submit 200 ms later, and the failure at count 4 shows the error
                // placeholder, for four attempts in all.
                if (retryCount <= 3) {
                    // 延迟200ms后重试加载
                    ThreadUtils.postDelayed(() -> retryLoad(), 200L);
                } else {
                    // 在主线程中显示错误占位图
                    ThreadUtils.runOnUiThread(() -> showErrorPlaceholder());
                }
                // Returning false lets Glide continue with its own failure handling for the
                // target.
                return false;
            }
        }

        /**
         * 图片加载成功回调
         * <p>
         * 有规则且为网络图片时按规则处理下载的文件，然后在主线程中显示图片。
         *
         * @return false表示继续其他RequestListener的处理
         */
        @Override
        public boolean onResourceReady(File resource, Object model, Target<File> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // A null, missing or non-regular file is ignored, and the view keeps the placeholder
            // already shown.
            if (resource != null && resource.exists() && resource.isFile()) {
                try {
                    // The rule runs only for a real network download that has a rule. Cached or
                    // local sources are shown as they are.
                    if (!noRule && !localSource) {
                        // 读取文件内容
                        byte[] originalBytes = FileUtil.readFileBytes(resource.getAbsolutePath());
                        // These are the response headers recorded for this URL by the progress
                        // layer. When none are recorded, the script receives an empty string
                        // instead of JSON.
                        Headers headers = cc.shinichi.library.glide.sunfusheng.progress.ProgressManager.getResponseHeaders(url);
                        String headersJson;

                        if (headers != null) {
                            Map<String, List<String>> headerMap = headers.toMultimap();
                            // The multimap form keeps repeated headers as lists, such as
                            // {"Set-Cookie":["a=1","b=2"]}. HTML escaping is off, so characters
                            // such as = and < stay literal rather than becoming unicode escapes.
                            headersJson = new GsonBuilder().disableHtmlEscaping().create().toJson(headerMap);
                        } else {
                            headersJson = "";
                        }

                        // 写入按规则处理后的内容
                        FileUtil.writeBytesToFile(resource, applyScript(rule, headersJson, originalBytes, url, null));
                    }

                    // Removes the progress listener for this URL once the file is in hand, whether
                    // or not a rule ran.
                    cc.shinichi.library.glide.sunfusheng.progress.ProgressManager.removeListener(url);

                    // 在主线程中显示图片
                    ThreadUtils.runOnUiThread(() -> applyLocalFile(resource));
                } catch (IOException e) {
                    // A read or write failure is printed, and nothing is shown, because the
                    // display call follows the file work inside the try.
                    e.printStackTrace();
                }
            }
            // Returning false keeps Glide's normal delivery to the request's target.
            return false;
        }
    }

    /**
     * 将资源ID应用裁剪变换并加载到目标ImageView中。
     *
     * @param context    上下文对象
     * @param resourceId 要加载的图片资源ID
     * @param imageView  目标ImageView
     */
    public static void loadResourceIdTransformed(Context context, int resourceId, ImageView imageView) {
        // Builds the state drawable used as both placeholder and error image, so a failed load
        // looks the same as a pending one.
        StateListDrawable placeholder = DrawableUtils.createStateDrawable(0);

        // RESOURCE caching stores the decoded and cropped result rather than the source, so a
        // reload at the same size skips decoding and the transform.
        RequestOptions options = new RequestOptions()
                .centerCrop()  // 居中裁剪
                .placeholder(placeholder)  // 设置默认占位符
                .error(placeholder)  // 设置加载错误时的占位符
                .priority(Priority.HIGH)  // 设置加载优先级
                .transform(new CenterCrop())  // 应用裁剪变换
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);  // 设置磁盘缓存策略

        // Integer.valueOf selects Glide's resource-id load path for the id.
        Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .apply(options)
                .into(imageView);
    }

    /**
     * 将URL图片应用裁剪变换并加载到目标ImageView中。
     *
     * @param context   上下文对象
     * @param imageUrl  图片URL
     * @param imageView 目标ImageView
     */
    public static void loadUrlTransformed(Context context, String imageUrl, ImageView imageView) {
        StateListDrawable placeholder = DrawableUtils.createStateDrawable(0);

        // Same options as loadResourceIdTransformed, applied to a URL model instead of a resource
        // id.
        RequestOptions options = new RequestOptions()
                .centerCrop()  // 居中裁剪
                .placeholder(placeholder)  // 设置默认占位符
                .error(placeholder)  // 设置加载错误时的占位符
                .priority(Priority.HIGH)  // 设置加载优先级
                .transform(new CenterCrop())  // 应用裁剪变换
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);  // 设置磁盘缓存策略

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载资源图片到ImageView，使用指定的占位图。
     *
     * @param context          应用上下文
     * @param imageResourceId  图像资源ID
     * @param imageView        要加载图像的ImageView
     * @param placeholderResId 加载时显示的占位符资源ID
     */
    public static void loadResourceImage(Context context, int imageResourceId, ImageView imageView, int placeholderResId) {
        // 配置Glide请求选项
        RequestOptions options = new RequestOptions()
                .centerCrop()  // 居中裁剪
                .placeholder(placeholderResId)  // 加载时的默认占位符
                .error(R.drawable.solid_gray)  // 加载错误时的占位符
                .priority(Priority.HIGH)  // 高优先级加载
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Only the placeholder is chosen by the caller. Errors always fall back to the gray
        // drawable.
        Glide.with(context)
                .load(Integer.valueOf(imageResourceId))
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载资源图片
     *
     * @param context   上下文对象
     * @param resId     图片资源ID
     * @param imageView 目标ImageView控件
     */
    public static void loadImage(Context context, int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.solid_gray)   //加载成功之前占位图
                .error(R.drawable.solid_gray)         //加载错误之后的错误图
                .priority(Priority.HIGH)              //设置优先级为高优先级
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Goes through the generated GlideApp instead of Glide. The gray drawable serves as both
        // placeholder and error image.
        GlideApp.with(context)
                .load(Integer.valueOf(resId))
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载缩略图
     * <p>
     * 以视图尺寸的3/4限制图片大小，并先加载0.5倍的缩略图。
     *
     * @param context   上下文对象
     * @param imageView 目标ImageView控件
     * @param imageUrl  原始图片URL
     * @param viewSize  ImageView的尺寸
     */
    public static void loadThumbnail(Context context, ImageView imageView, String imageUrl, int viewSize) {
        // 配置占位图
        StateListDrawable placeholder = DrawableUtils.createStateDrawable(0);

        // 计算图片尺寸（视图尺寸的75%）
        int thumbnailSize = viewSize / 4 * 3;

        // 配置Glide请求选项
        RequestOptions options = new RequestOptions()
                .override(thumbnailSize, thumbnailSize)  // 设置图片尺寸
                .centerCrop()                              // 中心裁剪
                .placeholder(placeholder)                  // 占位图
                .error(placeholder)                        // 错误图
                .priority(Priority.HIGH)                   // 高优先级
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // thumbnailSize is computed with integer division before the multiply, so a viewSize of
        // 100 gives 75, but a viewSize of 10 gives 2*3 = 6. thumbnail(0.5F) first shows a
        // half-size pass of the same load, about 37 px for a 75 px override, before the full
        // decode replaces it.
        Glide.with(context)
                .asBitmap()
                .thumbnail(0.5F)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载带默认占位图的URL图片
     *
     * @param context   上下文对象
     * @param imageUrl  图片URL
     * @param imageView 目标ImageView控件
     */
    public static void loadSimple(Context context, String imageUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.solid_gray)
                .error(R.drawable.solid_gray)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Gray placeholder and error image, with the cropped resource cached on disk.
        GlideApp.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 从字节数组加载图片（不带占位图）
     *
     * @param context    上下文对象
     * @param imageBytes 图片字节数组
     * @param imageView  目标ImageView控件
     */
    public static void loadBytesSimple(Context context, byte[] imageBytes, ImageView imageView) {
        // No placeholder or error drawable is set, so Glide has nothing to show while decoding or
        // after a failure.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(imageBytes)
                .apply(options)
                .into(imageView);
    }

    /**
     * 从字节数组加载图片（带默认占位图）
     *
     * @param context    上下文对象
     * @param imageBytes 图片字节数组
     * @param imageView  目标ImageView控件
     */
    public static void loadBytes(Context context, byte[] imageBytes, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.solid_gray)
                .error(R.drawable.solid_gray)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Same as loadBytesSimple, plus the gray placeholder and error image.
        Glide.with(context)
                .load(imageBytes)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载URL图片，使用状态Drawable作为占位图和错误图
     *
     * @param context   上下文对象
     * @param imageUrl  图片URL
     * @param imageView 目标ImageView控件
     */
    public static void loadWithStateDrawable(Context context, String imageUrl, ImageView imageView) {
        StateListDrawable placeholder = DrawableUtils.createStateDrawable(0);

        // Same options as loadUrlTransformed, minus the explicit CenterCrop transform.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载URL图片并应用圆角变换
     *
     * @param context   上下文对象
     * @param imageUrl  图片URL
     * @param imageView 目标ImageView控件
     * @param radius    圆角半径
     * @param ignored   未使用
     */
    public static void loadRounded(Context context, String imageUrl, ImageView imageView, int radius, String ignored) {
        // Center crop and rounded corners are applied together, crop first.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.solid_gray)
                .error(R.drawable.solid_gray)
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // radius is passed to RoundedCorners in pixels. Preferring ARGB_8888 keeps an alpha
        // channel, so the cut-away corners can be transparent.
        GlideApp.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载带请求头的图片
     * <p>
     * 请求头中没有User-Agent时使用传入的用户代理，跳过内存缓存。
     *
     * @param context    上下文对象
     * @param requestUrl 图片请求URL
     * @param targetView 目标ImageView控件
     * @param headers    请求头信息JSON字符串
     * @param userAgent  用户代理字符串
     */
    public static void loadWithHeaders(Context context, String requestUrl, ImageView targetView,
                                  String headers, String userAgent) {
        // Returns before touching Glide, so an empty URL leaves the view as it is.
        if(TextUtils.isEmpty(requestUrl)) return; //如果图片地址为空的情况下，就不处理了
        //Glide核心加载配置
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

        // Each of these calls mutates the same options instance in place, which is why their
        // return values are not reassigned.
        requestOptions.placeholder(R.drawable.solid_gray); //加载成功之前占位图
        requestOptions.error(R.drawable.solid_gray); //加载错误之后的错误图
        // The preference defaults to true. Only when the user turns off original images is the
        // decode capped at 80x60 dp converted to pixels, for example 240x180 px at a density of 3.
        if(!PreferenceHelper.getInstance(context).getBoolean("load_original_image_key", true))  //不加载原图时限制图片大小
            requestOptions.override((int) ScreenUtils.dp2px(context, 80.0F), (int) ScreenUtils.dp2px(context, 60.0F));

        requestOptions.dontAnimate();  //不显示动画效果
        // dontTransform clears any transformations first. The fitCenter call after it then sets
        // fit-center as the one transformation.
        requestOptions.dontTransform();
        requestOptions.fitCenter();

        // RESOURCE caches the decoded result on disk, while skipMemoryCache below forces every
        // call to load from disk or the network rather than from memory.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        LazyHeaders.Builder b = new LazyHeaders.Builder();
        boolean userAgentAdded = false;
        //添加配置的请求头
        if(!TextUtils.isEmpty(headers)) {
            Gson gson = new Gson();
            Map<String, String> headerMap = gson.fromJson(headers, new TypeToken<Map<String, String>>() {
            }.getType());
            if(headerMap != null && !headerMap.isEmpty() ) {
                Set<String> keys = headerMap.keySet();
                for(String key : keys) {
                    if(key.equalsIgnoreCase("User-Agent")) {
                        userAgentAdded = true;
                    }
                    String value = headerMap.get(key);
                    // A JSON null value throws NullPointerException here, so the load never
                    // starts.
                    Objects.requireNonNull(value);
                    b.addHeader(key, value);
                }
            }
        }

        // Same merge rule as loadImageInternal: the agent is added only when no JSON key matched
        // User-Agent and the agent is non-empty.
        if(!userAgentAdded && userAgent != null && !userAgent.isEmpty()) {
            b.addHeader("User-Agent", userAgent);
        }
        GlideUrl glideUrl = new GlideUrl(requestUrl, b.build());

        // skipMemoryCache bypasses only the in-memory cache. The disk cache still applies.
        GlideApp.with(context).load(glideUrl)
                .skipMemoryCache(true) //跳过内存缓存
                .apply(requestOptions)
                .into(targetView);
    }

    /**
     * 加载带请求头的图片，请求头中没有User-Agent时使用默认的User-Agent
     *
     * @param context          上下文对象
     * @param imageUrl         图片URL
     * @param imageView        目标ImageView控件
     * @param placeholderResId 占位图资源ID
     * @param headers          请求头信息JSON字符串
     */
    public static void loadWithDefaultUserAgent(Context context, String imageUrl,
                                  ImageView imageView, int placeholderResId, String headers) {
        if(TextUtils.isEmpty(imageUrl)) return; //如果图片地址为空的情况下，就不处理了
        //Glide核心加载配置
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

        // The caller picks the placeholder. Unlike loadWithHeaders, there is no size cap and no
        // fitCenter, so the view's own scaling decides how the image fits.
        requestOptions.placeholder(placeholderResId); //加载成功之前占位图
        requestOptions.error(R.drawable.solid_gray);
        requestOptions.dontAnimate();  //不显示动画效果
        requestOptions.dontTransform();

        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        LazyHeaders.Builder b = new LazyHeaders.Builder();
        boolean userAgentAdded = false;

        if(!TextUtils.isEmpty(headers)) {
            Map<String, String> headerMap = new Gson().fromJson(headers, new TypeToken<Map<String, String>>() {
            }.getType());
            for(String key : headerMap.keySet()) {
                if(key.equalsIgnoreCase("User-Agent")) {
                    userAgentAdded = true;
                }
                String value = headerMap.get(key);
                // A JSON null value throws NullPointerException, and the load is not started.
                Objects.requireNonNull(value);
                b.addHeader(key, value);
            }
        }

        // This method takes no agent parameter. The default from AnalyzeHeaders is added whenever
        // the JSON lacks a User-Agent.
        if(!userAgentAdded) {
            b.addHeader("User-Agent", AnalyzeHeaders.getDefaultUserAgent());
        }
        GlideUrl glideUrl = new GlideUrl(imageUrl, b.build());
        GlideApp.with(context).load(glideUrl)
                .skipMemoryCache(true) //跳过内存缓存
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载URL图片，使用指定尺寸的状态Drawable作为占位图和错误图
     *
     * @param context   上下文对象
     * @param imageUrl  图片URL
     * @param imageView 目标ImageView控件
     * @param size      占位图尺寸
     */
    public static void loadCropped(Context context, String imageUrl,
                                  ImageView imageView, int size) {
        // Placeholder and error drawable are both size by size.
        StateListDrawable placeholder = DrawableUtils.createSizedStateDrawable(0, size, size);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context).load(imageUrl).apply(options).into(imageView);
    }

    /**
     * 按指定尺寸加载带请求头的图片
     *
     * @param context      上下文对象
     * @param imageUrl     图片URL
     * @param imageView    目标ImageView控件
     * @param screenWidth  图片宽度
     * @param screenHeight 图片高度
     * @param headers      请求头信息JSON字符串
     * @param userAgent    用户代理字符串
     */
    public static void loadResized(Context context, String imageUrl,
                                  ImageView imageView, int screenWidth, int screenHeight, String headers, String userAgent) {
        if(TextUtils.isEmpty(imageUrl)) return; //如果图片地址为空的情况下，就不处理了
        //Glide核心加载配置
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

        // Bounds the decode to screenWidth by screenHeight whatever the original-image preference
        // says, unlike loadWithHeaders.
        requestOptions.override(screenWidth, screenHeight);  //指定图片大小
        requestOptions.placeholder(R.drawable.solid_gray); //设置图片加载完成之前的默认占位图
        requestOptions.error(R.drawable.solid_gray); //设置图片链接为空或发生错误的时候显示错误占位图

        requestOptions.dontAnimate();  //不显示动画效果
        requestOptions.dontTransform();

        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        LazyHeaders.Builder b = new LazyHeaders.Builder();

        // Same header merge as loadWithHeaders: the JSON entries come first, then the agent only
        // if no key matched User-Agent.
        boolean userAgentAdded = false;
        if(!TextUtils.isEmpty(headers)) {
            Gson gson = new Gson();
            Map<String, String> headerMap = gson.fromJson(headers, new TypeToken<Map<String, String>>() {
            }.getType());
            if(headerMap != null && !headerMap.isEmpty()) {
                Set<String> keys = headerMap.keySet();
                for(String key : keys) {
                    if(key.equalsIgnoreCase("User-Agent")) {
                        userAgentAdded = true;
                    }
                    String value = headerMap.get(key);
                    Objects.requireNonNull(value);
                    b.addHeader(key, value);
                }
            }
        }
        //如果未指定User-Agent
        if(!userAgentAdded && userAgent != null && !userAgent.isEmpty()) {
            b.addHeader("User-Agent", userAgent);
        }
        GlideUrl glideUrl = new GlideUrl(imageUrl, b.build());

        // As in loadWithHeaders, the memory cache is skipped and the disk cache keeps the resized
        // resource.
        GlideApp.with(context).load(glideUrl)
                .skipMemoryCache(true) //跳过内存缓存
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 在后台线程中按指定尺寸加载图片，支持处理规则
     *
     * @param context      上下文对象
     * @param imageUrl     图片URL
     * @param imageView    目标ImageView控件
     * @param screenWidth  图片宽度
     * @param screenHeight 图片高度
     * @param headers      请求头信息JSON字符串
     * @param userAgent    用户代理字符串
     * @param rule         图片处理规则
     */
    public static void loadResizedWithReferer(Context context, String imageUrl,
                                   ImageView imageView, int screenWidth, int screenHeight, String headers, String userAgent, String rule) {
        if(TextUtils.isEmpty(imageUrl)) return;
        // Same empty-URL guard and background hop as loadImageAsync. The work ends in
        // loadWithFallback, which always displays in blur mode.
        ThreadUtils.runInBackground(() -> {
            loadWithFallback(context, screenWidth, screenHeight, headers, userAgent,
                                  imageUrl, imageView, rule);
        });
    }

    /**
     * 核心图片加载方法
     * <p>
     * 本地文件直接以模糊背景模式显示，网络图片先下载为文件再交给FileLoadListener处理。
     *
     * @param context   上下文对象
     * @param width     图片宽度
     * @param height    图片高度
     * @param headers   请求头信息JSON字符串
     * @param userAgent 用户代理字符串
     * @param url       图片URL
     * @param view      目标ImageView控件
     * @param rule      图片处理规则
     */
    private static void loadWithFallback(Context context, int width, int height, String headers,
                                  String userAgent, String url, ImageView view, String rule) {
        //Glide核心加载配置
        BaseRequestOptions<RequestOptions> options = new RequestOptions().placeholder(R.drawable.solid_gray); //加载成功之前占位图

        //不加载原图时限制图片大小
        BaseRequestOptions<RequestOptions> fileOptions = (!PreferenceHelper.getInstance(context).getBoolean("load_original_image_key", true)
                ? options.override(width, height) : options)
                .format(DecodeFormat.PREFER_ARGB_8888) //ARGB_8888 图片格式
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontTransform();

        //添加配置的请求头
        LazyHeaders.Builder b = new LazyHeaders.Builder();
        // Headers are merged exactly as in loadImageInternal. Here the keys are read through
        // toString because the key set is untyped.
        boolean userAgentAdded = false;

        if(!TextUtils.isEmpty(headers)) {
            Map<String, String> headerMap = new Gson().fromJson(headers, new TypeToken<Map<String, String>>() {
            }.getType());
            if(headerMap != null && !headerMap.isEmpty()) {
                Set<?> keySet = headerMap.keySet();
                for(Object key : keySet) {
                    if(key.toString().equalsIgnoreCase("User-Agent")) {
                        userAgentAdded = true;
                    }
                    b.addHeader(key.toString(), headerMap.get(key));
                }
            }
        }

        if(!userAgentAdded && userAgent != null && !userAgent.isEmpty()) {
            b.addHeader("User-Agent", userAgent);
        }

        // Glide options mutate and return the same instance, so options, fileOptions, finalOptions
        // and requestOptions all refer to one object. The repeated format and cache settings
        // therefore just set the same fields again.
        BaseRequestOptions<RequestOptions> finalOptions = fileOptions
                .dontAnimate()
                .error(R.drawable.solid_gray)
                .format(DecodeFormat.PREFER_ARGB_8888); //ARGB_8888 图片格式
        DiskCacheStrategy strategy = DiskCacheStrategy.DATA;
        // DATA caches the raw source bytes, which is what the asFile request returns and what
        // FileLoadListener reads and rewrites.
        RequestOptions requestOptions = finalOptions.diskCacheStrategy(strategy).dontTransform();
        GlideRequest<File> request = GlideApp.with(context)
                .asFile()
                .diskCacheStrategy(strategy)
                .load(new GlideUrl(url, b.build()))
                .apply(requestOptions);
        // A cache hit or a non-HTTP URL means the file is shown directly in blur mode, and the
        // request built above is discarded without the rule being applied.
        String localPath = resolveImagePath(context, url);

        if(!localPath.startsWith("http")) {
            ThreadUtils.runOnUiThread(() -> {
                showLocalFile(view, url, localPath, width, height);
            });
        } else {
            // For a network URL, the listener downloads in blur mode with the caller's width and
            // height, and applies the rule only if one is set.
            FileLoadListener.retry(new FileLoadListener().init(context, view, url, width, height, rule, request, MODE_BLUR));
        }
    }

    //按屏幕宽度平铺显示图片到SubsamplingScaleImageView，支持自定义请求头
    public static void loadIntoScaleView(Context context, String imageUrl,
                                  SubsamplingScaleImageView imageView, Map headers) {
        if(TextUtils.isEmpty(imageUrl)) return; //如果图片地址为空的情况下，就不处理了

        // No placeholder is set, so the view keeps its current image until the bitmap arrives and
        // the target replaces it.
        RequestOptions gOptions = new RequestOptions()
                .error(R.drawable.g_comic_failure)             //加载失败时显示的图片
                .format(DecodeFormat.PREFER_ARGB_8888)          //ARGB_8888 图片格式
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        boolean userAgentAdded = false;
        LazyHeaders.Builder b = new LazyHeaders.Builder();

        if(headers != null && !headers.isEmpty()) {
            Set<?> keySet = headers.keySet();
            for(Object key : keySet) {
                if(key.toString().equalsIgnoreCase("User-Agent")) {
                    userAgentAdded = true;
                }
                // Keys and values of the untyped map are converted to strings with toString. A
                // null value throws before any request is made.
                b.addHeader(key.toString(), headers.get(key).toString());
            }
        }

        // The default agent is added whenever no key matched, as in loadWithDefaultUserAgent.
        if(!userAgentAdded) {
            b.addHeader("User-Agent", AnalyzeHeaders.getDefaultUserAgent());
        }
        GlideUrl glideUrl = new GlideUrl(imageUrl, b.build());

        GlideApp.with(context)
                .asBitmap()
                .load(glideUrl)
                .apply(gOptions)
                .into(new CustomTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {  //按原图尺寸加载
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            // The scale maps the bitmap's width onto the screen width. For
                            // example, a 720x2000 bitmap on a 1080 px screen gives 1.5, and the
                            // view is then laid out 1080 wide and 1080*2000/720 = 3000 tall.
                            float scale = (float) ScreenUtils.getScreenWidth() / resource.getWidth();//按屏幕宽度缩放
                            // The cast requires the view's parent to be a RelativeLayout. Any
                            // other layout-params type throws ClassCastException, which the catch
                            // prints, and the image is left unset.
                            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            imageParams.width = ScreenUtils.getScreenWidth();
                            imageParams.height = imageParams.width * resource.getHeight() / resource.getWidth();
                            imageView.setLayoutParams(imageParams);
                            // The initial state uses the computed scale with center (0,0) and
                            // orientation 0. Zoom is disabled right after, so the user cannot move
                            // away from the fit-to-width scale.
                            imageView.setImage(ImageSource.bitmap(resource), new ImageViewState(scale, new PointF(0.0F, 0.0F), 0));
                            imageView.setZoomEnabled(false);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    // Clearing the target leaves the view's current image untouched.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    //显示灰色占位图
    private static void showPlaceholder(ImageView view) {
        // Only the foreground is replaced. The background stays as it was, so a blurred background
        // from an earlier load can remain.
        view.setImageResource(R.drawable.solid_gray);
    }

    /**
     * 以标签校验模式显示本地图片文件
     *
     * @param view 目标ImageView控件
     * @param url  图片原始URL
     * @param path 本地图片文件路径
     */
    private static void showLocalFileWithFallback(ImageView view, String url, String path) {
        File imageFile = new File(path);
        // Width and height are 0 because MODE_TAG does not read them.
        showLocalImage(view, url, imageFile, 0, 0, MODE_TAG);
    }

    /**
     * 使用指定的请求头和选项加载图片到指定视图。
     *
     * @param context      上下文对象
     * @param url          要加载的图片的URL
     * @param headers      与图片请求一起发送的HTTP头
     * @param glideOptions Glide加载选项
     * @param targetView   目标视图
     */
    private static void loadWithRequest(Context context, String url, LazyHeaders.Builder headers, RequestOptions glideOptions, ImageView targetView) {
        // into(ImageView) must be called on the main thread, and loadImageInternal posts this call
        // there. asBitmap decodes a still bitmap, so an animated source shows a single frame.
        GlideApp.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(new GlideUrl(url, headers.build()))
                .apply(glideOptions)
                .into(targetView);
    }

}
