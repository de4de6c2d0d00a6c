/*
 * Serializable holder for one discover category. kindName and kindUrl name and locate the
 * category, while parentName and parentTag refer to the source it belongs to, so a category
 * carries its source with it.
 */
package com.zenvetix.cospa.vo;

import java.io.Serializable;

/**
 * A category of a comic source on the discover screens: its name and URL, and the source it
 * belongs to.
 */
public class FindChildVo implements Serializable {
    private String kindName;
    private String kindUrl;
    private String parentName;
    /**
     * Meant to hold the owning source's tag, the same value as FindParentVo's parentTag.
     */
    private String parentTag;

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getKindUrl() {
        return kindUrl;
    }

    public void setKindUrl(String kindUrl) {
        this.kindUrl = kindUrl;
    }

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
}
