/*
 * One-method contract: detachView is the only call base screens make on a presenter.
 */
package android.support.v4;

/**
 * The base presenter type: what createPresenter() of the base activities and fragments returns.
 * The base classes detach it when their view goes away.
 */
public interface IPresenter {
    void detachView();
}
