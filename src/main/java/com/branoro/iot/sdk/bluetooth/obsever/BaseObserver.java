package com.branoro.iot.sdk.bluetooth.obsever;

import android.text.TextUtils;

import com.branoro.iot.sdk.bluetooth.model.BaseBleModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer of BleBluetoothManager's events. update passes on only events of the type T the subclass
 * names, and, when this observer has a MAC, only events of that device (events without a MAC, such
 * as the end of a scan, reach everyone).
 */
public abstract class BaseObserver<T> implements Observer {
    public String mac;
    /**
     * Resolved once in the constructor. Object.class when T can't be found, and then every
     * non-null event passes the type check.
     */
    public Class<?> dataType;

    public BaseObserver(String mac) {
        this.mac = mac;
        this.dataType = findDataType();
    }

    public String getMac() {
        return mac;
    }

    public abstract void onDataChange(T t);

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable observable, Object o) {
        // Null events and events of other types are dropped.
        if (o == null || !dataType.isInstance(o)) {
            return;
        }
        if (!TextUtils.isEmpty(mac) && o instanceof BaseBleModel) {
            String eventMac = ((BaseBleModel) o).getMac();
            // Events without a MAC reach everyone. MACs compare ignoring case, so "aa:bb" matches
            // "AA:BB".
            if (!TextUtils.isEmpty(eventMac) && !eventMac.equalsIgnoreCase(mac)) {
                return;
            }
        }
        try {
            onDataChange((T) o);
        } catch (ClassCastException e) {
            // T could not be resolved (a generic subclass): the event was for another type
        }
    }

    private Class<?> findDataType() {
        Class<?> c = getClass();
        // Walks up the class chain until it meets the class that names BaseObserver's type
        // argument.
        while (c != null && c != BaseObserver.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BaseObserver.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    // A parameterized argument resolves to its raw class, e.g. List<String> gives
                    // List.class.
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                // A type variable, as in Mid<T> extends BaseObserver<T>, can't be resolved, so the
                // result falls back to Object.class.
                break;
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }
}
