/*
 * Builds a ListTree that groups chapters under nodes taken from each chapter's ">>"-separated
 * parent id path and parent name path. Group nodes live in a Guava LoadingCache keyed by one id
 * segment, so chapters that share an ancestor id attach to the same node. A cache miss loads a
 * placeholder whose data reads "null". getCachedNode reports that placeholder as null, which tells
 * buildTree to create the group and putNode it. The cache outlives each buildTree call until
 * clearCache or invalidateNode removes entries.
 */
package com.zenvetix.cospa.utils;

import androidx.annotation.NonNull;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.ChapterListTreeAdapter;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.widget.ListTree;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class ChapterTreeCache {
    private List<ChapterListBean> chapters = new ArrayList<>();
    private LoadingCache<String, ListTree.TreeNode> nodeCache;

    // 配置缓存参数
    private final long maxCacheBytes = 200 * 1024 * 1024; // 200MB
    /**
     * Only used as the cache's initial capacity.
     */
    private final int maxEntries = 1000;

    public ChapterTreeCache(List<ChapterListBean> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
        if (nodeCache != null) {
            clearCache();
        }
        // A lookup of an absent key is filled by PlaceholderLoader, and entries expire 12 hours
        // after their last access.
        nodeCache = CacheBuilder.newBuilder()
                .initialCapacity(maxEntries)
                .maximumSize(maxCacheBytes)
                .expireAfterAccess(12, TimeUnit.HOURS)
                .build(new PlaceholderLoader());
    }
    /**
     * 清空缓存
     */
    public void clearCache() {
        nodeCache.invalidateAll();
    }
    /**
     * Guava stores the loaded placeholder under the key until putNode replaces it.
     */
    public class PlaceholderLoader extends CacheLoader<String, ListTree.TreeNode> {
        private PlaceholderLoader() {}

        @Override
        public ListTree.TreeNode load(@NonNull String key) throws Exception {
            // 返回占位节点
            return new ListTree().addNode(null, "null", R.layout.chapter_contacts_group_item);
        }
    }
    /**
     * 根据key获取缓存的TreeNode
     */
    public ListTree.TreeNode getCachedNode(String key) {
        try {
            ListTree.TreeNode node = nodeCache.get(key);
            // Any node whose data prints as "null" counts as absent, and so does a failed load.
            if(node.getData().toString().equals("null")){
                return null;
            }
            return node;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 根据key清除缓存的TreeNode
     */
    public void invalidateNode(String key) {
        // The next getCachedNode for this key loads a fresh placeholder and returns null.
        nodeCache.invalidate(key);
    }

    /**
     * 根据分类属性构建分类树
     * @return ListTree
     */
    public  ListTree buildTree() throws ExecutionException {
        // Example on an empty cache: ids "a>>b" with names "X>>Y" add root "X" cached as "a", then
        // "Y" under it cached as "b", then the chapter leaf under "b". A depth with no name gets
        // an empty label, and a chapter with a null id path is skipped.
        ListTree listTree = new ListTree();
        for (ChapterListBean chapter : chapters) {
            String path = chapter.getParentIdString();
            String ppath = chapter.getParentNameString();
            if(path!=null){
                String sss[] = path.split(">>");
                String rrr[] = new String[0];
                if(ppath!=null)
                    rrr = ppath.split(">>");
                int d = 0;
                for(String s:sss){
                    // An id that is already cached needs no new node, but its depth still counts
                    // toward d.
                    if(getCachedNode(s) != null){
                    }else{
                        if(d == 0)
                            putNode(s,listTree.addNode(null,d < rrr.length && rrr[d]!=null?rrr[d]:"",R.layout.chapter_contacts_group_item));
                        else
                            putNode(s,listTree.addNode(nodeCache.get(sss[d-1]),d < rrr.length && rrr[d]!=null?rrr[d]:"",R.layout.chapter_contacts_group_item));
                    }
                    d++;
                }
                // d is 0 only when split yields no segments, as for a path made only of ">>"; the
                // chapter then becomes a root leaf.
                if(d==0)
                    listTree.addNode(null, new ChapterListTreeAdapter.ChapterItem(chapter), R.layout.chapter_contacts_contact_item).setShowExpandIcon(false);
                else
                    listTree.addNode(nodeCache.get(sss[d-1]), new ChapterListTreeAdapter.ChapterItem(chapter), R.layout.chapter_contacts_contact_item).setShowExpandIcon(false);
            }
        }
        return listTree;
    }
    /**
     * 缓存TreeNode
     */
    public void putNode(String key, ListTree.TreeNode node) {
        nodeCache.put(key, node);
    }
}
