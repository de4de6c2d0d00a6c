/*
 * Pairs an enable flag with a list of chapter entries.
 */
package com.zenvetix.cospa.bean;

import java.util.List;

public class ChapterGroup {
    private boolean enable;
    private List<ChapterListBean> element;

    public List<ChapterListBean> getElement() {
        return element;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setElement(List<ChapterListBean> element) {
        this.element = element;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
