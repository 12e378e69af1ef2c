/*
 * Presenter contract: takeView attaches a view, dropView releases it.
 */
package com.melvitra.support.architecture;

public interface BasePresenter<T extends BaseView> {

    void takeView(T view);

    void dropView();
}
