/*
 * Contract for binding a view, unbinding it, and final presenter teardown.
 */
package com.syrira.syriraSDK.loyalty.base.ui;

public interface Presenter<V extends PresenterView> {

    void attachView(V view);

    void detachView();

    void onPresenterDestroy();
}
