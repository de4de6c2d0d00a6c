/*
 * Tints drawables, image views and the compound drawables of text views, and restyles an AppCompat
 * SearchView's icons, text field, hint and search plate. The three styleSearchView methods run one
 * sequence: read the bar text color, restyle the search button, the text field, the close button
 * and the plate, then hand the text field to setHintText, which sets the text color and the hint.
 * The apply and setSearchHint wrappers fix the flags for callers. fixSeparatorHeight separately
 * uses reflection to reach a NavigationView's menu list and resize its separator lines as they
 * attach.
 */
package com.zenvetix.cospa.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.ScreenHelper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;

import java.lang.reflect.Field;

public class ViewStyleUtils {

    private ViewStyleUtils(){

    }

    /**
     * Icon edge length as a multiple of the search text size in pixels, so icons follow the font:
     * 28 px text gives a (int) 29.4 = 29 px icon.
     */
    private static final float ICON_SCALE = 1.05f;

    public static void tintDrawable(Drawable drawable,ColorStateList colors){
        ViewStyleUtils.tintDrawableWithMode(drawable,colors, PorterDuff.Mode.SRC_ATOP);
    }

    public static void tintDrawableColor(Drawable drawable, @ColorInt int color) {
        tintDrawableColorWithMode(drawable,color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The wrapper is mutated before tinting so the tint goes to this drawable's own state instead
     * of state shared with other drawables loaded from the same resource. A null drawable is
     * ignored.
     */
    public static void tintDrawableColorWithMode(Drawable drawable, @ColorInt int color, @NonNull PorterDuff.Mode mode){
        if(drawable == null)
            return ;
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        DrawableCompat.setTintMode(wrappedDrawable, mode);
    }

    public static void tintDrawableWithMode(Drawable drawable,ColorStateList colors,@NonNull PorterDuff.Mode mode){
        if(drawable == null)
            return ;
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        wrappedDrawable.mutate();
        // Unlike the single-color variant, a tint list lets the color change with the drawable's
        // state, such as pressed or focused.
        DrawableCompat.setTintList(wrappedDrawable,colors);
        DrawableCompat.setTintMode(wrappedDrawable,mode);
    }

    public static void tintView(View view,ColorStateList colors){
        if (view instanceof ImageView) {
            // From API 21 the image tint is set on the view itself; below that the image drawable
            // is wrapped, tinted and set back as the image drawable.
            if (Build.VERSION.SDK_INT >= 21) {
                ((ImageView) view).setImageTintList(colors);
            }else if (((ImageView) view).getDrawable() != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(((ImageView) view).getDrawable());
                DrawableCompat.setTintList(wrappedDrawable,colors);
                ((ImageView) view).setImageDrawable(wrappedDrawable);
            }
        }else if(view instanceof TextView) {
            TextView tv = (TextView) view;

            Drawable[] drawables = tv.getCompoundDrawables();
            for(Drawable drawable:drawables) {
                ViewStyleUtils.tintDrawable(drawable,colors);
            }
            // After the absolute left, top, right and bottom drawables, the relative start (index
            // 0) and end (index 2) ones are tinted as well, which covers drawables set through the
            // relative setters. Null slots are skipped by the null check in tintDrawable.
            Drawable[] drawablesRelative = tv.getCompoundDrawablesRelative();
            ViewStyleUtils.tintDrawable(drawablesRelative[0],colors);
            ViewStyleUtils.tintDrawable(drawablesRelative[2],colors);
        }
    }

    /**
     * Single-color counterpart of tintView. On the image path the color becomes a one-entry
     * ColorStateList, and tintDrawableColor handles the text view's compound drawables.
     */
    public static void tintViewColor(View view, int color){
        if (view instanceof ImageView) {
            if (Build.VERSION.SDK_INT >= 21) {
                ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
            }else if (((ImageView) view).getDrawable() != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(((ImageView) view).getDrawable());
                DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color));
                ((ImageView) view).setImageDrawable(wrappedDrawable);
            }
        }else if(view instanceof TextView) {
            TextView tv = (TextView) view;

            Drawable[] drawables = tv.getCompoundDrawables();
            for(Drawable drawable:drawables) {
                ViewStyleUtils.tintDrawableColor(drawable,color);
            }
            Drawable[] drawablesRelative = ((TextView) view).getCompoundDrawablesRelative();
            ViewStyleUtils.tintDrawableColor(drawablesRelative[0],color);
            ViewStyleUtils.tintDrawableColor(drawablesRelative[2],color);
        }
    }

    /**
     * The first matching state set wins. Enabled plus focused, enabled plus activated, or focused
     * alone give normal, and window-focused gives pressed. The final empty set matches any state,
     * so everything else also gets pressed. Example: an enabled view that is neither focused nor
     * activated gets pressed.
     */
    private static ColorStateList createColorStateList(int normal, int pressed) {
        int[] colors = new int[] {normal, normal, normal, pressed, pressed};
        int[][] states = new int[5][];
        states[0] = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused};
        states[1] = new int[] {android.R.attr.state_enabled, android.R.attr.state_activated};
        states[2] = new int[] {android.R.attr.state_focused};
        states[3] = new int[] {android.R.attr.state_window_focused};
        states[4] = new int[] {};
        return new ColorStateList(states, colors);
    }

    // Styles the given SearchView's icon and text to the current theme
    public static void styleSearchViewWithIcon(SearchView searchView, String color, boolean tintIcons, boolean applyBackground) {

        // Icons and text take the bar text color from resources. The color string argument is
        // never used as a color; it is passed to setHintText, where it becomes the hint text.
        int tintColor = searchView.getResources().getColor(R.color.colorBarText);



        AppCompatImageView magIcon = searchView.findViewById(R.id.search_button);
        magIcon.setImageResource(R.drawable.ic_search_large_black_24dp);
        ViewStyleUtils.tintViewColor(magIcon, tintColor);



        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);

        // setTextSize(14) is in scaled pixels while getTextSize() returns pixels, so the icon size
        // below depends on the display. The start padding is set to the current left padding and
        // the other sides are zeroed.
        searchText.setTextSize(14);
        searchText.setPaddingRelative(searchText.getPaddingLeft(),0,0,0);

        int iconSize = (int)(searchText.getTextSize() * ICON_SCALE);


        Drawable drawable = searchText.getResources().getDrawable(R.drawable.ic_search_black_24dp);
        // Bounds must be set by hand because setCompoundDrawablesRelative draws each drawable at
        // its existing bounds. The icon is placed at the start of the text field.
        drawable.setBounds( 0,0, iconSize , iconSize );
        ViewStyleUtils.tintDrawableColor(drawable, tintColor);
        searchText.setCompoundDrawablesRelative(drawable,null,null,null);


        searchText.setCompoundDrawablePadding((int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),5));

        //去掉android中EditText上下默认的间距
        searchText.setIncludeFontPadding(false);

        AppCompatImageView clearButton = searchView.findViewById(R.id.search_close_btn);
        clearButton.setImageResource(R.drawable.ic_close_black_24dp);
        ViewStyleUtils.tintViewColor(clearButton, tintColor);

        LinearLayout searchBar = searchView.findViewById(R.id.search_plate);

        // The plate's layout params are cast to LinearLayout.LayoutParams, which holds only while
        // its parent is a LinearLayout. The plate gets 9 dp top and bottom margins and 6 dp start
        // and end padding.
        LinearLayout.LayoutParams searchBarParams = (LinearLayout.LayoutParams)searchBar.getLayoutParams();
        searchBarParams.topMargin = (int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),9);
        searchBarParams.bottomMargin = (int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),9);
        searchBar.setLayoutParams(searchBarParams);

        searchBar.setPaddingRelative((int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),6),0
                ,(int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),6),0);


        // When applyBackground is false the plate's background is removed rather than left as it
        // was.
        if (applyBackground ){
            ViewCompat.setBackground(searchBar, searchView.getResources().getDrawable(R.drawable.bg_source_search_textfield));
        } else {
            ViewCompat.setBackground(searchBar, null);
        }
        // tintIcons only decides whether the hint starts with a gray search icon.
        setHintText(searchText, color, tintIcons);
    }

    // Styles the given SearchView's text to the current theme
    public static void styleSearchViewPlain(SearchView searchView, String color, boolean tintIcons, boolean applyBackground) {
        int tintColor = searchView.getResources().getColor(R.color.colorBarText);

        AppCompatImageView magIcon = searchView.findViewById(R.id.search_button);
        // Resource id 0 clears the search button's image, so this style shows no collapsed search
        // icon.
        magIcon.setImageResource(0);
        ViewStyleUtils.tintViewColor(magIcon, tintColor);

        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextSize(14);
        searchText.setPaddingRelative(searchText.getPaddingLeft(),0,0,0);

        int iconSize = (int)(searchText.getTextSize());

        // All compound drawables are cleared, so no icon appears inside the text field either.
        // Apart from this and the plate background, the steps match styleSearchViewWithIcon.
        searchText.setCompoundDrawablesRelative(null,null,null,null);


        searchText.setCompoundDrawablePadding((int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),5));

        //去掉android中EditText上下默认的间距
        searchText.setIncludeFontPadding(false);

        AppCompatImageView clearButton = searchView.findViewById(R.id.search_close_btn);
        clearButton.setImageResource(R.drawable.ic_close_black_24dp);
        ViewStyleUtils.tintViewColor(clearButton, tintColor);

        LinearLayout searchBar = searchView.findViewById(R.id.search_plate);

        LinearLayout.LayoutParams searchBarParams = (LinearLayout.LayoutParams)searchBar.getLayoutParams();
        searchBarParams.topMargin = (int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),9);
        searchBarParams.bottomMargin = (int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),9);
        searchBar.setLayoutParams(searchBarParams);

        searchBar.setPaddingRelative((int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),6),0
                ,(int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),6),0);
        if (applyBackground) {
            // The plain style uses bg_search_field, where the icon style uses
            // bg_source_search_textfield.
            ViewCompat.setBackground(searchBar, searchView.getResources().getDrawable(R.drawable.bg_search_field));
        } else {
            ViewCompat.setBackground(searchBar, null);
        }
        setHintText(searchText, color, tintIcons);
    }

    public static void tintMenuIcon(MenuItem item, int color){
        if(item != null) {
            if(item.getIcon()!=null) {
                tintDrawableColor(item.getIcon(), color);
            }
        }
    }



    /**
     * These wrappers fix tintIcons to false and applyBackground to true, so their hints never
     * carry an icon and the plate always gets a background.
     */
    public static void applyPlainSearchStyle(SearchView searchView, String textColor) {
        ViewStyleUtils.styleSearchViewPlain(searchView, textColor, false, true);
    }

    /**
     * Sets only the text color and a plain hint, without restyling the rest of the search view.
     */
    public static void setSearchHint(SearchView.SearchAutoComplete searchText, String textColor) {
        setHintText(searchText, textColor, false);
    }

    public static void applySearchStyle(SearchView searchView, String textColor) {
        ViewStyleUtils.styleSearchViewWithIcon(searchView, textColor,false, true);
    }

    public static void applySearchStyleFull(SearchView searchView, String textColor) {
        styleSearchViewFull(searchView, textColor, false, true);
    }

    /**
     * Same steps as styleSearchViewWithIcon. The only difference is that bg_search_field is the
     * plate background chosen when applyBackground is true.
     */
    public static void styleSearchViewFull(SearchView searchView, String textColor, boolean tintIcons, boolean applyBackground) {
        int tintColor = searchView.getResources().getColor(R.color.colorBarText);

        AppCompatImageView magIcon = searchView.findViewById(R.id.search_button);
        magIcon.setImageResource(R.drawable.ic_search_large_black_24dp);
        ViewStyleUtils.tintViewColor(magIcon, tintColor);

        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextSize(14);
        searchText.setPaddingRelative(searchText.getPaddingLeft(),0,0,0);

        int iconSize = (int)(searchText.getTextSize() * ICON_SCALE);

        Drawable drawable = searchText.getResources().getDrawable(R.drawable.ic_search_black_24dp);
        drawable.setBounds( 0,0, iconSize , iconSize );
        ViewStyleUtils.tintDrawableColor(drawable, tintColor);
        searchText.setCompoundDrawablesRelative(drawable,null,null,null);

        searchText.setCompoundDrawablePadding((int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),5));

        //去掉android中EditText上下默认的间距
        searchText.setIncludeFontPadding(false);

        AppCompatImageView clearButton = searchView.findViewById(R.id.search_close_btn);
        clearButton.setImageResource(R.drawable.ic_close_black_24dp);
        ViewStyleUtils.tintViewColor(clearButton, tintColor);

        LinearLayout searchBar = searchView.findViewById(R.id.search_plate);

        LinearLayout.LayoutParams searchBarParams = (LinearLayout.LayoutParams)searchBar.getLayoutParams();
        searchBarParams.topMargin = (int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),9);
        searchBarParams.bottomMargin = (int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),9);
        searchBar.setLayoutParams(searchBarParams);

        searchBar.setPaddingRelative((int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),6),0
                ,(int)ScreenHelper.dp2px(CartoonApplication.getAppContext(),6),0);
        if (applyBackground) {
            ViewCompat.setBackground(searchBar, searchView.getResources().getDrawable(R.drawable.bg_search_field));
        } else {
            ViewCompat.setBackground(searchBar, null);
        }
        setHintText(searchText, textColor, tintIcons);
    }




    // Sets the search text color and the hint, optionally prefixed by a gray search icon
    public static void setHintText(SearchView.SearchAutoComplete searchText, String colorTheme, boolean showIcon) {
        // The typed text always takes the bar text color. colorTheme is used only as the hint
        // string.
        searchText.setTextColor(searchText.getResources().getColor(R.color.colorBarText));
        String iconUrlInText = null;

        if(showIcon) {
            // With a hint of "Comics", the final hint reads as a space, the icon, a space, then
            // "Comics". The spaces are real characters of the hint.
            iconUrlInText = "   ";
            int iconSize = (int) (searchText.getTextSize() * ICON_SCALE);

            Drawable drawable = searchText.getResources().getDrawable(R.drawable.ic_search_black_24dp);
            // ImageSpan draws the drawable at its bounds, so the icon is sized from the text size
            // like the field icon. It is tinted gray whatever the theme.
            drawable.setBounds(0, 0, iconSize, iconSize);
            ViewStyleUtils.tintDrawableColor(drawable, Color.GRAY);

            // The icon replaces the second placeholder character of the hint
            ImageSpan iconSpan = new ImageSpan(drawable);
            SpannableStringBuilder hint = new SpannableStringBuilder(iconUrlInText);
            hint.setSpan(iconSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hint.append(colorTheme);


            searchText.setHint(hint);
        }else {
            searchText.setHint(colorTheme);
        }
    }


    // Reaches the navigation menu view by reflection to resize separator lines
    public static void fixSeparatorHeight(NavigationView navigationView){
        Field presenterField, menuViewField;
        try {
            // presenter and menuView are private field names inside the Material library and are
            // read by reflection. If either is missing or has another type, the failure is caught
            // below and the separators keep their usual height.
            presenterField = navigationView.getClass().getDeclaredField("presenter");
            presenterField.setAccessible(true);
            NavigationMenuPresenter presenter = (NavigationMenuPresenter) (presenterField.get(navigationView));
            menuViewField = presenter.getClass().getDeclaredField("menuView");
            menuViewField.setAccessible(true);
            NavigationMenuView menuView = (NavigationMenuView) (menuViewField.get(presenter));
            // The listener only sees children attached after it is added; rows already attached at
            // that moment are left as they are.
            menuView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    RecyclerView.ViewHolder childViewHolder = menuView.getChildViewHolder(view);
                    // Separator rows are recognised by the simple class name of their holder. The
                    // line is taken to be the first child of the row's FrameLayout, and its height
                    // is set to the line_height dimension in pixels.
                    if(childViewHolder!=null && "SeparatorViewHolder".equals(childViewHolder.getClass().getSimpleName())) {
                        View itemView = childViewHolder.itemView;
                        if(itemView instanceof FrameLayout){
                            View separatorLine = ((FrameLayout)itemView).getChildAt(0);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)separatorLine.getLayoutParams();
                            params.height = view.getResources().getDimensionPixelSize(R.dimen.line_height);
                            separatorLine.setLayoutParams(params);
                        }
                    }
                }
                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {

                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
