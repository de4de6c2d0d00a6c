/*
 * Holds two display switches and a list of strings. Equality uses object identity.
 */
package com.zenvetix.cospa.bean;

import androidx.annotation.Nullable;

import java.util.List;

public class BlockComic {
    private boolean showComic;
    private boolean showMall;
    private List<String> list;

    /**
     * Delegates to Object.equals, so two instances are equal only when they are the same object,
     * whatever their fields hold.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj);
    }

    public List<String> getList() {
        return list;
    }

    public boolean isShowComic() {
        return showComic;
    }

    public boolean isShowMall() {
        return showMall;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setShowComic(boolean showComic) {
        this.showComic = showComic;
    }

    public void setShowMall(boolean showMall) {
        this.showMall = showMall;
    }
}
