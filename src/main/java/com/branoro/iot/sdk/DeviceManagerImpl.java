/*
 * Keeps at most one provisioning task: starting a new one stops the old one, and resume and stop
 * act on the current one. These three methods are synchronized on the manager. createTask picks
 * the task class from both the config type and the class of the params, and the success path adds
 * the device to the device pool before the caller hears of it. Command encoding and status
 * decoding are JSON conversions that do not depend on any task.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.config.ConfigType;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ap.DeviceApConfigParams;
import com.branoro.iot.sdk.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.entity.ErrorInfo;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.internal.DevicePoolManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 设备管理器：按配网方式创建配网任务并保留当前任务（供恢复与停止）；设备指令用JSON编解码
 */
public class DeviceManagerImpl implements MideaDeviceManager {
    /**
     * Used only for the unsupported-type error, so the caller gets it on the main thread after
     * startConfigureDevice has returned.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The task that resume and stop act on, or null.
     */
    public ConfigTask configTask;

    @Override
    public synchronized void startConfigureDevice(DeviceConfigParams params, ConfigType type,
                                                  final MideaProgressCallback<MideaDevice, DeviceConfigStep> callback) {
        // The old task is stopped before the new one is created, so two tasks never run at once
        // through this manager.
        if (configTask != null) {
            configTask.stopConfig();
            configTask = null;
        }
        ConfigTask task = createTask(type, params);
        // Null when the type and the params class do not pair up, for example TYPE_AP with
        // DeviceBleConfigParams.
        if (task == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MideaErrorMessage(ErrorCode.CODE_AP_CONFIG_TYPE_UNSUPPORTED, "unsupported config type"));
                }
            });
            return;
        }
        configTask = task;
        task.startConfig(params, new MideaProgressCallback<MideaDevice, DeviceConfigStep>() {
            @Override
            public void onProgressUpdate(DeviceConfigStep step) {
                callback.onProgressUpdate(step);
            }

            @Override
            public void onComplete(MideaDevice device) {
                // Added to the pool before forwarding, so the device is already in the pool when
                // the caller's onComplete runs.
                DevicePoolManager.getInstance().addDevice(device);
                callback.onComplete(device);
            }

            @Override
            public void onError(MideaErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onLastErrorReport(String deviceSN, String time, ErrorInfo errorInfo, Map<String, Object> extra) {
                callback.onLastErrorReport(deviceSN, time, errorInfo, extra);
            }
        });
    }

    public ConfigTask createTask(ConfigType type, DeviceConfigParams params) {
        // Both the type and the runtime class of the params must match.
        if (type == ConfigType.TYPE_AP && params instanceof DeviceApConfigParams) {
            return new DeviceApConfigTask();
        }
        if (type == ConfigType.TYPE_BLE_SECOND && params instanceof DeviceBleConfigParams) {
            return new DeviceBleSecondConfigTask();
        }
        return null;
    }

    @Override
    public synchronized void resumeConfigureDevice() {
        // Does nothing when no task is held.
        if (configTask != null) {
            configTask.resumeConfig();
        }
    }

    @Override
    public synchronized void stopConfigureDevice() {
        if (configTask != null) {
            configTask.stopConfig();
            configTask = null;
        }
    }

    @Override
    public void queryCmdWithParam(String deviceId, Map<String, Object> cmd, MideaDataCallback<byte[]> callback) {
        // Wraps the properties under "query"; the result reaches the callback before this method
        // returns.
        encode("query", cmd, callback);
    }

    @Override
    public void controlCmd(String deviceId, Map<String, Object> cmd, MideaDataCallback<byte[]> callback) {
        encode("control", cmd, callback);
    }

    /**
     * 指令编码：{"query"|"control": {属性}} 的UTF-8字节
     */
    public final void encode(String kind, Map<String, Object> cmd, MideaDataCallback<byte[]> callback) {
        try {
            JSONObject json = new JSONObject();
            // A null map becomes an empty object: encode("control", null) gives {"control":{}},
            // and {"power":"on"} under "query" gives {"query":{"power":"on"}}.
            json.put(kind, new JSONObject(cmd == null ? new HashMap<String, Object>() : cmd));
            callback.onComplete(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            callback.onError(new MideaErrorMessage(ErrorCode.CODE_COMMAND_FORMAT_ERROR, "encode command failed: " + e.getMessage()));
        }
    }

    /**
     * 状态解码：设备上报的JSON对象 -> 属性表
     */
    @Override
    public void analyseStatus(String deviceId, byte[] data, MideaDataCallback<Map<String, Object>> callback) {
        try {
            // Null data throws a RuntimeException, which is caught below along with text that is
            // not a JSON object.
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // Values are taken as json.get returns them: nested objects and arrays stay as
                // JSONObject and JSONArray, and JSON null is JSONObject.NULL.
                map.put(key, json.get(key));
            }
            callback.onComplete(map);
        } catch (JSONException | RuntimeException e) {
            callback.onError(new MideaErrorMessage(ErrorCode.CODE_COMMAND_FORMAT_ERROR, "status is not a json object"));
        }
    }
}
