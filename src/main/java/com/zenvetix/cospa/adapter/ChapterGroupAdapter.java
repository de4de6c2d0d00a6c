/*
 * Presents chapters in sections for picking chapters to download. Each section is a list of
 * Switcher-wrapped chapters, and a Switcher's enabled flag marks its chapter as picked. The
 * sectioned base adapter asks for section and item counts and calls the create and bind methods
 * for headers and items; footers are turned off for every section. Binding an item shows its name
 * and styles its ChapterButton as downloaded or as selected by the flag. Tapping an item flips the
 * flag and redraws. Callers read the picks back through getGroups, which returns the same list
 * that was passed in.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.Switcher;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.widget.view.ChapterButton;
import com.zenvetix.cospa.widget.view.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterGroupAdapter extends SectionedRecyclerViewAdapter<ChapterGroupAdapter.HeaderHolder,ChapterGroupAdapter.DescHolder,RecyclerView.ViewHolder> {
    private List<List<Switcher<ChapterListBean>>> groups = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private ComicInfoBean comicInfo;

    /**
     * groups is stored as given, so toggling an item also changes the caller's list.
     */
    public ChapterGroupAdapter(Context context, ComicInfoBean comicInfo, List<List<Switcher<ChapterListBean>>> groups) {
        this.context = context;
        this.comicInfo = comicInfo;
        this.groups = groups;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<List<Switcher<ChapterListBean>>> getGroups() {
        return groups;
    }

    @Override
    public void onBindSectionHeaderViewHolder(HeaderHolder headerHolder, int header) {
        // The header labels assume 40 chapters per section, whatever the section's real size.
        // Section 0 reads 第1章-40章 and section 2 reads 第81章-120章.
        String headerText = "第" + ((header * 40) + 1) + "章-" + (header + 1) * 40 +"章";
        headerHolder.tvHeader.setText(headerText);
        // The check box is reset to unchecked on every bind, and no code here listens to it, so
        // its state is lost when the header is rebound.
        headerHolder.checkbox.setChecked(false);
    }

    @Override
    public void onBindSectionFooterViewHolder(RecyclerView.ViewHolder footerHolder, int footer) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup, int footer) {
        // Returns null, which goes together with hasFooterInSection returning false for every
        // section.
        return null;
    }


    @Override
    public int getItemCountForSection(int section) {
        return groups.get(section).size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void onBindItemViewHolder(DescHolder descHolder, int header, int item) {
        final Switcher<ChapterListBean> chapter = groups.get(header).get(item);
        if(chapter!=null){
            descHolder.tvChapter.setText(chapter.getElement().getDurChapterName());
        }
        // Downloaded chapters show the download state and never show as selected, whatever their
        // flag. Other chapters show as selected exactly when their Switcher is enabled.
        if (chapter.getElement().isDownload()) {
            descHolder.tvChapter.setDownload(true);
            descHolder.tvChapter.setSelected(false);
        } else {
            descHolder.tvChapter.setDownload(false);
            descHolder.tvChapter.setSelected(chapter.isEnable());
        }


        descHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag changes the shared groups data, and the full redraw then
                // rebinds each button's selected state from it.
                chapter.switchEnable();
                ChapterGroupAdapter.this.notifyDataSetChanged();
            }
        });


        // The listener is called during binding with the section index, not on a click, so it runs
        // once for every item bound.
        if(itemClickListener!=null){
            itemClickListener.onItemClick(header);
        }
    }


    @Override
    public DescHolder onCreateItemViewHolder(ViewGroup viewGroup, int item) {
        // The view is inflated with no parent, so the inflater does not apply the layout
        // parameters of the item layout's root.
        View view = inflater.inflate(R.layout.download_chapter_item_view, null, false);
        DescHolder descHolder = new DescHolder(view);
        return descHolder;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup, int header) {
        View view = inflater.inflate(R.layout.chapter_download_header_view, viewGroup, false);
        return new HeaderHolder(view);
    }

    @Override
    public boolean hasFooterInSection(int footer) {
        return false;
    }

    public class DescHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_chapter)
        public ChapterButton tvChapter;

        public DescHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header)
        public TextView tvHeader;
        @BindView(R.id.checkbox)
        public CheckBox checkbox;

        public HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
