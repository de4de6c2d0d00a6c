/*
 * Plain serializable holder with no logic of its own. The setters store the given values,
 * including the list reference, without copying them.
 */
package com.zenvetix.cospa.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A comic source on the discover screens: its name, its tag (the source URL) and its categories.
 */
public class FindParentVo implements Serializable {
    private String parentName;
    private String parentTag;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private List<FindChildVo> childVoList;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentTag() {
        return parentTag;
    }

    public void setParentTag(String parentTag) {
        this.parentTag = parentTag;
    }

    public List<FindChildVo> getChildVoList() {
        return childVoList;
    }

    public void setChildVoList(List<FindChildVo> childVoList) {
        this.childVoList = childVoList;
    }
}
