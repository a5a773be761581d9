package com.evvatec.comforthome.net;

import com.evvatec.comforthome.util.DialogUtil;

import rx.Subscriber;

/**
 * Ends the loading dialog shown for a request; a failed call shows its message, an answer goes
 * to onResult.
 */
public abstract class LoadingSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed before the toast, so the message is not shown over a spinner that
        // cannot be cancelled.
        DialogUtil.dismissLoading();
        DialogUtil.showToast(e.getMessage());
    }

    @Override
    public void onNext(T result) {
        // The dismissal is posted before onResult runs, so a loading dialog that onResult opens is
        // not the one closed.
        DialogUtil.dismissLoading();
        onResult(result);
    }

    public abstract void onResult(T result);
}
