/*
 * Keeps the presenter's view between attachView and detachView; the view is null before attach and
 * after detach, so subclasses check hasView before use, and onPresenterDestroy is left to them.
 */
package com.syrira.syriraSDK.loyalty.base.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

public abstract class BasePresenter<V extends PresenterView> implements LifecycleObserver, Presenter<V> {

    protected V view;

    public final V getView() {
        return view != null ? view : null;
    }

    @Override
    public final void attachView(@NonNull V view) {
        this.view = view;
    }

    public boolean hasView() {
        return view != null;
    }

    @Override
    public final void detachView() {
        view = null;
    }
}
