/*
 * Presenter contract with two lifecycle hooks, start and destroy, for implementers to define.
 */
package com.zenvetix.cospa;

public interface BasePresenter {
    void start();
    void destroy();
}
