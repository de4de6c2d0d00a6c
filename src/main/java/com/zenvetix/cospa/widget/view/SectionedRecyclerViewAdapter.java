/*
 * Flattens a list of sections into one range of RecyclerView positions, where each section takes
 * one header row, its item rows and an optional footer row. getItemCount and locate walk the
 * sections in the same order with the same size rule. getItemViewType and onBindViewHolder map a
 * flat position back to a section and an offset through locate. The subclass supplies the counts
 * and nothing is cached, so every call asks again and the counts must agree with the last change
 * the adapter was notified of.
 */
package com.zenvetix.cospa.widget.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter laid out in sections: each section shows a header, its items and, where
 * hasFooterInSection says so, a footer. Subclasses give the counts and the three kinds of holder.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are negative. onCreateViewHolder treats every type other than the header and
     * footer types as an item.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /** Finds the section of an adapter position and the offset inside it (-1 = header). */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            // One header, then the items, then one footer when present. Example: a section of 2
            // items with a footer is 4 rows and a section of 3 items without one is also 4.
            // Position 5 is not below 4, so it drops to 1 and lands in section 1, returning {1,
            // 0}, which is that section's first item.
            int size = 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
            if (position < size) {
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        // Reached for positions at or past the total from getItemCount, which fall through every
        // section.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            return TYPE_SECTION_HEADER;
        }
        // Offsets 0 to count-1 are items. The one offset after them is produced by locate only
        // when the section has a footer.
        return at[1] < getItemCountForSection(at[0]) ? TYPE_ITEM : TYPE_SECTION_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        // Items are bound with their zero-based index inside their section, not with the flat
        // adapter position.
        int type = getItemViewType(position);
        if (type == TYPE_SECTION_HEADER) {
            // The unchecked casts hold because onCreateViewHolder sends each view type to its own
            // factory, so a header position always receives an H and a footer position an F.
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }
}
