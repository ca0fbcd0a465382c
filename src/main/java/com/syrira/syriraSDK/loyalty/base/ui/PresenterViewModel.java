/*
 * Keeps one presenter inside a ViewModel so it outlives configuration changes: setPresenter stores
 * only the first presenter given, and onCleared expects one to be set, calls its
 * onPresenterDestroy, then drops it.
 */
package com.syrira.syriraSDK.loyalty.base.ui;

import androidx.lifecycle.ViewModel;

public class PresenterViewModel<V extends PresenterView, P extends Presenter<V>> extends ViewModel {

    private P presenter;

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        if (this.presenter == null) {
            this.presenter = presenter;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        presenter.onPresenterDestroy();
        this.presenter = null;
    }
}
