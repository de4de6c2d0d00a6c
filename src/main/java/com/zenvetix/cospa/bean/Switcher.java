/*
 * Pairs an element that never changes with an on/off flag. setEnable sets the flag outright, while
 * switchEnable flips it, so two switchEnable calls restore the starting state.
 */
package com.zenvetix.cospa.bean;

/**
 * An element paired with an on/off flag, as used by the chapter download picker.
 */
public class Switcher<T> {
    private final T element;
    private boolean enable;

    public Switcher(T element, boolean enable) {
        this.element = element;
        this.enable = enable;
    }

    public T getElement() {
        return element;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void switchEnable() {
        enable = !enable;
    }
}
