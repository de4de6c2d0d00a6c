/*
 * Supplies fragments and page titles to a ViewPager from caller-provided lists, with
 * FragmentStatePagerAdapter creating and saving the pages. getItemPosition always returns
 * POSITION_NONE, so every notifyDataSetChanged, such as the one in setTitles, makes the pager
 * destroy and recreate its current pages. instantiateItem records a name for each page and shows
 * each fragment after the superclass attaches it.
 */
package com.zenvetix.cospa.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    /**
     * getPageTitle indexes this list directly, so it needs an entry for every page.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> fragmentNames;
    public CustomPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.fragmentNames = new ArrayList<>();
    }

    public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.fragmentNames = new ArrayList<>();
    }

    /**
     * Joins the container id and item id into a name such as "android:switcher:7:2" for container
     * id 7 and item 2.
     */
    private String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Copies the titles into the adapter's own list, so later changes to the caller's list are not
     * seen.
     */
    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        notifyPagesChanged();
        notifyDataSetChanged();
    }

    public void notifyPagesChanged() {
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A name is appended on every instantiation, so the list grows with each recreate and can
        // hold duplicates.
        fragmentNames.add(makeFragmentName(container.getId(), getItemId(position)));
        Fragment f = (Fragment) super.instantiateItem(container, position);
        // commitAllowingStateLoss lets this run even after the activity state has been saved,
        // though the show is then not part of the saved state.
        fragmentManager.beginTransaction().show(f).commitAllowingStateLoss();
        return f;
    }
}
