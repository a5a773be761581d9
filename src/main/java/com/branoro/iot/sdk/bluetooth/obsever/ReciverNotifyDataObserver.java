/*
 * Abstract observer bound to a MAC that leaves subclasses to handle each notify-data model; update
 * only forwards to the base class implementation.
 */
package com.branoro.iot.sdk.bluetooth.obsever;

import com.branoro.iot.sdk.bluetooth.model.ReciverNotifyDataModel;

import java.util.Observable;

public abstract class ReciverNotifyDataObserver extends BaseObserver<ReciverNotifyDataModel> {
    public ReciverNotifyDataObserver(String mac) {
        super(mac);
    }

    @Override
    public abstract void onDataChange(ReciverNotifyDataModel reciverNotifyDataModel);

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
    }
}
