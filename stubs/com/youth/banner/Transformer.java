// Stand-in for com.youth.banner.Transformer (youth Banner 1.4 library, not served): page animations.
package com.youth.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** Page animations for Banner.setBannerAnimation. */
public class Transformer {
    /**
     * Only Stack is offered; the library's Transformer lists many more animations.
     */
    public static final Class<? extends ViewPager.PageTransformer> Stack = StackTransformer.class;

    /** The next page waits under the current one, which slides off it. */
    public static class StackTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            page.setTranslationX(position > 0 ? -page.getWidth() * position : 0f);
        }
    }
}
