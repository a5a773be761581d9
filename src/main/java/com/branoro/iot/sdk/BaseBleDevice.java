/*
 * Wraps one Android BLE peripheral, addressed by MAC, and manages its GATT connection, service
 * setup, chunked writes and incoming data. connect opens the GATT with gattCallback. A successful
 * connect polls service discovery, discovery subscribes to incoming data, and a ready message on
 * messageHandler reaches the listener through onConnectionStateChange. Writes go through
 * sendChunked and writeCharacteristic, one chunk at a time, continuing from onCharacteristicWrite
 * through the shared writeOffset, pendingData and sourceData; a 5-second timeout resends the
 * payload. Disconnects and failed connects schedule reconnects 2 seconds later while
 * reconnectEnabled is set, with failed connects limited to four retries.
 */
package com.branoro.iot.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.porting.LogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BaseBleDevice {

    protected static final String TAG = "BaseBleDevice";
    /**************************消息类型*******************************/
    private static final int MSG_CONNECT_TIME_OUT = 1111; //连接超时
    /**
     * Posted 5 seconds after each write the stack accepts. It is cancelled by a notification, by
     * the next chunk's send, or by a write confirmation when waitResponse is off; when it fires,
     * the handler resends the payload.
     */
    private static final int MSG_WRITE_TIME_OUT = 1112;   //发送超时标志
    /**
     * Sent after service setup and after the read characteristic's descriptor write succeeds; only
     * the first one per connection reaches the listener.
     */
    private static final int MSG_GATT_READY = 1113;   //服务和通知设置完成

    /*****************************************************************/
    public BleSecondaryDeviceCallback listener;

    /**
     * Current connection, set by connect and nulled by closeGatt; most methods do nothing while it
     * is null.
     */
    public BluetoothGatt gatt;
    public BluetoothGattService service = null;
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public BluetoothGattCharacteristic readCharacteristic = null;
    /**
     * Set to connected only from the connect callback and reset to disconnected by disconnect;
     * isConnected reads it.
     */
    public int connectionState = BluetoothGatt.STATE_DISCONNECTED;
    /**
     * Counts failed-status connection callbacks; retries continue while it is 3 or less, giving
     * four reconnect attempts before the listener hears of the failure.
     */
    public int connectRetryCount = 0;
    /**
     * Once it reaches 3, the timeout handler clears needRequestMtu, so later reconnects skip the
     * MTU request.
     */
    public int writeTimeoutCount = 0;  //写超时的次数通知(只记录写超时次数)
    /**
     * Compared against 100 in onCharacteristicWrite, so a refused chunk can be rewritten up to 101
     * times before failure is reported.
     */
    public int writeRetryCount = 0;  //写失败后的重试次数
    /**
     * Index of the next byte of pendingData to send. A value of 0 means the final chunk has gone
     * out or no chunked write is running, which is how onCharacteristicWrite tells continuation
     * from completion. Every send entry point sets it to 0 before calling sendChunked.
     */
    public int writeOffset = 0;

    public byte[] readBuffer = new byte[1024];
    public int readBufferLength = 0;

    /**
     * Address passed to getRemoteDevice on every connect, including reconnects.
     */
    public String macAddress;

    /**
     * Chosen per payload; when false, sendChunked writes the whole remainder at once instead of
     * packageSize pieces. The timeout resend reuses it.
     */
    public boolean writeWithResponse;
    /**
     * Full payload being sent, owned by sendChunked; continuation and timeout resends pass this
     * same array back in.
     */
    public byte[] pendingData;
    public byte[] sourceData;//store send data for data send to upper

    /**
     * Parsed in the constructor; a null or empty string leaves the UUID null, and
     * setupCharacteristics then skips the matching step.
     */
    public UUID serviceUuid;
    public UUID writeUuid, readUuid;


    /**
     * Runs the delayed reconnect tasks. release nulls it through clearReconnectHandler; after
     * that, the disconnect path connects at once if reconnection is still on.
     */
    public Handler reconnectHandler;

    /**
     * Carries timeouts, the ready message, discovery polling and RSSI polling on the thread that
     * built this object; release nulls it.
     */
    public Handler messageHandler;

    /**
     * Target of the current payload when it was sent through a sendToServiceCharacteristic method.
     * Null means the default write characteristic, and the write-timeout handler uses this to pick
     * the resend path.
     */
    public String serviceUuidString;
    public String characteristicUuidString;

    /**
     * Polls discoverServices every 200 ms after a connect; disconnect nulls it, so the next
     * connection builds one bound to the new GATT.
     */
    public Runnable discoverRunnable;

    /**
     * Set after a confirmed write while packageSize exceeds 20, that is, once a larger MTU is in
     * use.
     */
    public boolean notifyEnabled;
    /**
     * Chunk size in bytes for writes with response. It is 20 at start and on each connect, raised
     * by onMtuChanged, and forced back to 20 by write-timeout resends.
     */
    public int packageSize;
    /**
     * When true, a successful connect requests an MTU of 250; reconnects reuse it, and three write
     * timeouts clear it.
     */
    public boolean needRequestMtu = false;

    /**
     * Characteristics already written through the sendToServiceCharacteristic methods, keyed by
     * UUID string. It is cleared on disconnect because the objects belong to that connection.
     */
    public Map<String, BluetoothGattCharacteristic> characteristicCache;

    /**
     * Read by both reconnect paths in the connect callback; release clears it before disconnecting
     * so no reconnect is scheduled.
     */
    public boolean reconnectEnabled = true; //是否重连，默认自动重连
    /**
     * Cleared by disconnect; it guards the listener's ready callback.
     */
    public boolean gattReady = false;
    public boolean needEvent = true; //是否把收到的数据交给监听者

    //GATT返回结果状态
    public BluetoothGattCallback gattCallback;
    /**
     * Context, adapter and autoConnect are kept from the last connect call so the reconnect tasks
     * can repeat it.
     */
    public Context context;
    public BluetoothAdapter adapter;
    public boolean autoConnect;
    //连接标志位
    public boolean connecting;
    /**
     * Set by the first onServicesDiscovered of a connection so repeated discovery results are
     * handled once; it also stops the discovery polling.
     */
    public boolean servicesDiscovered;
    public boolean waitResponse;//是否等待data回复才发送data
    public boolean writeInitSuccess;//write单包数据成功
    /**
     * Counts timeout resends of the current payload. Fresh-payload entry points reset it.
     * sendNewData and the string-based sendToServiceCharacteristic leave it, so the timeout
     * handler's own resends keep counting.
     */
    public int timeoutRetryCount;


    /**
     * Null or empty UUID strings are skipped; a malformed one makes UUID.fromString throw
     * IllegalArgumentException. This must run on a thread with a Looper, because both handlers use
     * the no-argument Handler constructor, which binds to the current thread's Looper, and every
     * message below is handled on that thread.
     */
    public BaseBleDevice(String mac, String serviceUuid, String writeUuid, String readUuid, BleSecondaryDeviceCallback listener) {
        this.listener = listener;
        macAddress = mac;
        writeWithResponse = true;
        waitResponse = true;
        characteristicCache = new HashMap<>();
        if (!TextUtils.isEmpty(serviceUuid)) {
            this.serviceUuid = UUID.fromString(serviceUuid);
        }

        if (!TextUtils.isEmpty(writeUuid)) {
            this.writeUuid = UUID.fromString(writeUuid);
        }

        if (!TextUtils.isEmpty(readUuid)) {
            this.readUuid = UUID.fromString(readUuid);
        }

        reconnectHandler = new Handler();
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CONNECT_TIME_OUT: {
                        // Fires 10 seconds after a connect if services were not discovered in
                        // time; onServicesDiscovered and disconnect remove it.
                        handleTimeout();
                    }
                    break;
                    case MSG_WRITE_TIME_OUT: {
                        LogUtils.d(TAG, "MSG_WRITE_TIME_OUT 超时断开重连" + msg.what + " onePackageSize:" + packageSize + "mTimeoutRetryWriteCount:" + timeoutRetryCount);

                        // Counts timeouts over the object's life; from the third on, reconnects
                        // stop requesting a larger MTU.
                        if (++writeTimeoutCount >= 3) {
                            needRequestMtu = false;
                        }

                        // For a payload started with the count at 0, the payload is resent at
                        // counts 0, 1 and 2, raising the count each time. The fourth timeout sees
                        // 3 and resets the connection instead.
                        if (timeoutRetryCount <= 2) {
                            // Resends use the 20-byte chunk size, which fits the default ATT MTU
                            // of 23.
                            if (packageSize > 20) {
                                packageSize = 20;
                            }

                            // Both resend paths start again from writeOffset 0, so the whole
                            // payload goes out from its first chunk, and neither path resets
                            // timeoutRetryCount.
                            if (!TextUtils.isEmpty(serviceUuidString) && !TextUtils.isEmpty(characteristicUuidString)){
                                sendToServiceCharacteristic(serviceUuidString, characteristicUuidString, pendingData, writeWithResponse);
                            } else {
                                sendNewData(pendingData);
                            }

                            timeoutRetryCount++;
                        } else {
                            forceReset();
                        }
                    }
                    break;
                    case MSG_GATT_READY:
                        // Only the first ready message reaches the listener. MSG_GATT_READY can
                        // arrive from both handleServicesDiscovered and the read descriptor write,
                        // and gattReady stays true until disconnect clears it.
                        if (listener != null && !gattReady) {
                            listener.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, connectionState);
                        }
                        gattReady = true;
                        break;

                    default:
                        break;
                }
            }
        };

        // gattCallback must exist before connect passes it to connectGatt.
        initGattCallback();
    }

    /**
     * Reads the subscribed read characteristic; the value arrives in onCharacteristicRead and goes
     * to onDataReceived. It does nothing before setupCharacteristics has found the characteristic.
     */
    public synchronized void readDefaultCharacteristic() {
        readCharacteristic(readCharacteristic);
    }

    /**
     * Calls BluetoothGatt's non-public refresh method through reflection; any failure, such as the
     * method being absent, is logged and ignored. Callers run it before closeGatt because it needs
     * the open GATT.
     */
    public final void refreshGatt() {
        LogUtils.i(TAG, "refreshGatt");
        if (gatt == null) {
            return;
        }

        try {
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                LogUtils.i(TAG, " refreshGatt: " + ((Boolean) refresh.invoke(gatt)).booleanValue());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "refreshGatt failed");
        }
    }

    /**
     * Used when service discovery fails; it runs the same steps as forceReset and the default
     * handleTimeout.
     */
    public final synchronized void refreshAndDisconnect() {
        refreshGatt();
        disconnect();
    }

    /**
     * Run by the write-timeout handler once three resends of a payload have timed out.
     */
    public final synchronized void forceReset() {
        refreshGatt();
        disconnect();
    }

    /**
     * Shuts the device down. reconnectEnabled is cleared before disconnect so a disconnect
     * callback cannot schedule a reconnect, and the handlers and listener are dropped so pending
     * timeouts, polling and reconnect tasks are discarded.
     */
    public void release() {
        LogUtils.d("xxxxrelease");
        reconnectEnabled = false;
        disconnect();
        // disconnect leaves a GATT that is still connecting open; closing it ends the attempt.
        closeGatt();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        messageHandler = null;
        discoverRunnable = null;
        context = null;
        adapter = null;
        clearReconnectHandler();
        listener = null;
    }




    /**
     * Default reaction to a connect timeout and to a write the stack keeps refusing. It can be
     * overridden, and it may run on the write-retry thread.
     */
    public void handleTimeout() {
        refreshGatt();
        disconnect();
    }

    /**
     * @param data 写到Service的write characteristic中
     */
    public final synchronized void sendNewData(byte[] data) { /*记得一定要从首包开始发送*/

        if (data == null) {
            return;
        }

        // Writes to the default write characteristic with response. Unlike writeData, it keeps
        // timeoutRetryCount, which is why the timeout handler resends through it. A pending write
        // timeout is dropped first so it cannot fire for the previous payload.
        if (messageHandler != null && messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
            messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
        }

        writeOffset = 0;
        writeWithResponse = true;
        // Clearing the target strings routes any timeout resend back here.
        serviceUuidString = null;
        characteristicUuidString = null;
        // A copy of the whole payload is kept for onWriteData, because pendingData is
        // overwritten as chunks go out.
        sourceData = new byte[data.length];
        System.arraycopy(data, 0, sourceData, 0, data.length);

        // A null writeCharacteristic, as before service setup, makes writeCharacteristic return
        // without writing or arming a timeout.
        sendChunked(writeCharacteristic, data, writeWithResponse);
    }

    /**
     * Resets per-connection state but keeps the GATT object open; closing it is closeGatt's job.
     * gatt.disconnect is requested only while the state is not already disconnected, so a second
     * call skips it.
     */
    public synchronized void disconnect() {
        LogUtils.i(TAG, "disconnect");
        servicesDiscovered = false;
        gattReady = false;
        if (gatt != null && connectionState != BluetoothGatt.STATE_DISCONNECTED) {
            gatt.disconnect();
        }
        writeOffset = 0;
        // Set before any callback arrives, so isConnected is false from here on, and the next
        // connect's connected event is not dropped as a duplicate.
        connectionState = BluetoothGatt.STATE_DISCONNECTED;
        characteristicCache.clear();
        service = null;
        readCharacteristic = null;
        writeCharacteristic = null;

        if (messageHandler != null) {
            if (messageHandler.hasMessages(MSG_CONNECT_TIME_OUT)) {
                messageHandler.removeMessages(MSG_CONNECT_TIME_OUT);
            }

            if (messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
                messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
            }

            messageHandler.removeCallbacks(discoverRunnable);
            // Clears every pending message and runnable on this handler, including the ready
            // message, discovery polling and the RSSI polling loop.
            messageHandler.removeCallbacksAndMessages(null);
        }

        // The next connection creates a fresh discovery runnable bound to its own GATT.
        discoverRunnable = null;
    }


    public int getPackageSize() {
        return packageSize;
    }


    /**
     * Builds the single callback object that receives the GATT events of every connection; the
     * constructor calls it once.
     */
    public final void initGattCallback() {
        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);

                // A notification counts as the device's reply, so the pending write timeout is
                // cancelled. With waitResponse on, this is what ends the timeout after the final
                // chunk.
                if (messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
                    messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
                }

                // The first byte, read as unsigned 8-bit, is used only in the log line.
                int format = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                byte[] value = characteristic.getValue();
                LogUtils.i(TAG, "onCharacteristicChanged type:" + format + " value:" + Util.bytesToHexString(value) + " uuid:" + characteristic.getUuid());
                onDataReceived(characteristic.getUuid().toString(), value);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                LogUtils.i(TAG, "onCharacteristicRead status:" + status);
                int format = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                // Failed reads are logged and dropped.
                if (status == BluetoothGatt.GATT_SUCCESS) {

                    byte[] value = characteristic.getValue();
                    LogUtils.i(TAG, "onCharacteristicRead type:" + format + " value:" + Util.bytesToHexString(value) + " uuid:" + characteristic.getUuid());
                    onDataReceived(characteristic.getUuid().toString(), value);
                }
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                try {
                    byte[] value = characteristic.getValue();
                    // Success counts only when the latest writeCharacteristic call was accepted;
                    // otherwise the failure branch rewrites the chunk.
                    if (status == BluetoothGatt.GATT_SUCCESS && writeInitSuccess) {

                        // With waitResponse off, the stack's confirmation ends the timeout. With
                        // it on, the timeout stays armed until a notification arrives or the next
                        // chunk's send replaces it.
                        if (!isWaitResponse() && messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
                            messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
                        }

                        if (packageSize > 20) {
                            notifyEnabled = true;
                        }

                        LogUtils.i(TAG, "onCharacteristicWrite success data:" + Util.bytesToHexString(value) + " uuid:" + characteristic.getUuid() + " writelen:" + writeOffset);

                        // An offset above 0 means more chunks remain: pendingData is passed back
                        // so sendChunked continues from the offset without reallocating. At 0, the
                        // final chunk was confirmed and the listener receives the full payload
                        // from sourceData.
                        if (writeOffset > 0) {
                            sendChunked(characteristic, pendingData, writeWithResponse);
                        } else {
                            listener.onWriteData(characteristic.getUuid().toString(), sourceData, true);
                        }

                    } else {
                        LogUtils.i(TAG, "onCharacteristicWrite failed status:" + status + " mWriteInitSuccess=" + writeInitSuccess + "data:" + Util.bytesToHexString(value) + " uuid:" + characteristic.getUuid());

                        LogUtils.d(TAG, "retryWrite count = " + writeRetryCount);
                        // value is the chunk just written, read back from the characteristic, so
                        // the same bytes are retried. Once retries run out, the listener gets that
                        // chunk rather than the whole payload.
                        if (writeRetryCount <= 100) {
                            LogUtils.d(TAG, "retryWrite count = " + writeRetryCount);
                            writeCharacteristic(characteristic, value);
                            writeRetryCount++;
                        } else {
                            listener.onWriteData(characteristic.getUuid().toString(), value, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                LogUtils.i(TAG, "连接" + status + "\\" + newState + "\\");
                // Cleared first so the connect calls below, and any later ones, pass connect's
                // guard.
                connecting = false;
                boolean reconnect = false;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothGatt.STATE_CONNECTED) {
                        LogUtils.i(TAG, "连接");

                        // A repeated connected event for a link already marked connected is
                        // ignored.
                        if (connectionState == newState) {
                            return;
                        }

                        // requestMtu exists from API 21; its result arrives in onMtuChanged and
                        // sets packageSize.
                        if (needRequestMtu && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            LogUtils.i(TAG, "requestMtu :" + gatt.requestMtu(250));
                        }

                        connectionState = newState;
                        if (discoverRunnable == null) {
                            discoverRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable reposts itself every 200 ms while
                                    // discoverServices keeps returning true and no discovery
                                    // result has arrived. A false return stops the polling,
                                    // leaving the 10-second connect timeout to end a stalled
                                    // connection.
                                    if (!servicesDiscovered && gatt.discoverServices()) {
                                        if (messageHandler != null) {
                                            LogUtils.i(TAG, "discoverServices success");
                                            messageHandler.postDelayed(discoverRunnable, 200);
                                        }
                                    }
                                }
                            };
                        }

                        if (messageHandler != null) {
                            messageHandler.postDelayed(discoverRunnable, 200);
                            // If services are not discovered within 10 seconds,
                            // MSG_CONNECT_TIME_OUT runs handleTimeout.
                            messageHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIME_OUT, 10000L);
                        }
                        return;
                    } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                        LogUtils.i(TAG, "断开连接" + status);

                        // The order matters: refresh needs the open GATT, close then nulls gatt,
                        // and disconnect afterwards only resets fields without calling
                        // gatt.disconnect.
                        refreshGatt();
                        closeGatt();
                        disconnect();

                        if (reconnectEnabled) {
                            // Reconnects 2 seconds later with the saved context, adapter and
                            // flags. Without the handler, which release removes, it reconnects at
                            // once.
                            if (reconnectHandler != null) {
                                reconnectHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connect(context, adapter, autoConnect, needRequestMtu);
                                    }
                                }, 2000L);
                                reconnect = true;
                            } else {
                                if (reconnectEnabled) {
                                    connect(context, adapter, autoConnect, needRequestMtu);
                                    reconnect = true;
                                }
                            }
                        }
                    } else if (newState == BluetoothGatt.STATE_CONNECTING) {
                        LogUtils.i(TAG, "连接中");
                    } else if (newState == BluetoothGatt.STATE_DISCONNECTING) {
                        LogUtils.i(TAG, "断开连接中");
                    }

                    // The listener hears of a clean disconnect only when no reconnect was
                    // scheduled.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_DISCONNECTED && !reconnect) {
                        connectionState = newState;
                        if (listener != null && newState != BluetoothGatt.STATE_CONNECTED && !reconnect) {
                            listener.onConnectionStateChange(gatt, status, newState);
                        }
                    }
                } else {
                    // A non-success status means the connect attempt or the link failed.
                    LogUtils.d(TAG, "retry count = " + connectRetryCount);
                    // Retries while connectRetryCount is 0 to 3, so four reconnects are attempted,
                    // each 2 seconds after a failure. With reconnection off, the listener is told
                    // at once. Here disconnect runs before closeGatt, so gatt.disconnect is still
                    // called on the open GATT.
                    if (connectRetryCount <= 3 && reconnectEnabled) {
                        refreshGatt();
                        disconnect();
                        closeGatt();
                        if (reconnectHandler != null) {
                            reconnectHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connect(context, adapter, autoConnect, needRequestMtu);
                                }
                            }, 2000L);
                        } else {
                            connect(context, adapter, autoConnect, needRequestMtu);
                        }
                        connectRetryCount++;
                    } else {
                        // The listener gets STATE_DISCONNECTED with the failure status instead of
                        // the reported new state.
                        refreshGatt();
                        disconnect();
                        closeGatt();
                        if (listener != null) {
                            listener.onConnectionStateChange(gatt, status, BluetoothGatt.STATE_DISCONNECTED);
                        }
                    }
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                LogUtils.d("findServer", "onDescriptorWrite uuid: " + descriptor.getCharacteristic().getUuid() + " status: " + status);
                // Only a successful write to a descriptor of the read characteristic counts as
                // ready. Descriptors of other characteristics, as in the fallback subscription
                // path, send nothing.
                if (status == BluetoothGatt.GATT_SUCCESS && descriptor.getCharacteristic().getUuid().equals(readUuid)) {
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessage(MSG_GATT_READY);
                    }
                }
                super.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
                // A failed MTU exchange leaves packageSize as it was, which is 20 after connect.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    LogUtils.i(TAG, "The mut is:" + mtu);
                    // Leaves 10 bytes of headroom under a larger MTU. For example, an MTU of 250
                    // gives chunks of 240 bytes, while an MTU of 23 gives its 20-byte payload.
                    packageSize = mtu > 30 ? mtu - 10 : mtu - 3;
                }
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                super.onReadRemoteRssi(gatt, rssi, status);
                if (listener != null) {
                    listener.onRssiChanged(rssi);
                    // Each RSSI result while connected schedules the next read 200 ms later. This
                    // gives a polling loop that onServicesDiscovered starts and that stops when
                    // disconnect clears the handler or the state leaves connected.
                    if (connectionState == BluetoothGatt.STATE_CONNECTED) {
                        // 连接期间周期性读取 RSSI
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // State and the GATT field are checked again because the link may
                                // have dropped during the delay.
                                if (connectionState == BluetoothGatt.STATE_CONNECTED && BaseBleDevice.this.gatt != null) {
                                    BaseBleDevice.this.gatt.readRemoteRssi();
                                }
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                super.onReliableWriteCompleted(gatt, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                // Whatever the status, the connect timeout and discovery polling end here.
                if (messageHandler != null) {
                    if (messageHandler.hasMessages(MSG_CONNECT_TIME_OUT)) {
                        messageHandler.removeMessages(MSG_CONNECT_TIME_OUT);
                    }
                    messageHandler.removeCallbacks(discoverRunnable);
                }

                // The polling runnable may have made several discoverServices calls; only the
                // first result of a connection is handled.
                if (servicesDiscovered) {
                    return;
                }
                // Starts the RSSI polling loop.
                if (gatt != null) {
                    gatt.readRemoteRssi();
                }
                servicesDiscovered = true;

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    LogUtils.i(TAG, "onServicesDiscovered status:" + status);
                    handleServicesDiscovered(gatt);
                } else {
                    // Failed discovery resets the connection; servicesDiscovered stays true until
                    // disconnect clears it.
                    refreshAndDisconnect();
                }
            }
        };
        // 20 bytes is the payload of the default 23-byte ATT MTU after its 3-byte header; connect
        // sets it again for each connection.
        packageSize = 20;
    }

    /**
     * Sends to a characteristic named by UUID strings, looking it up in the current GATT on first
     * use and caching it. It keeps timeoutRetryCount, so it serves the timeout handler's resends;
     * the ResetRetry variant starts a payload with the count at 0.
     */
    public final synchronized void sendToServiceCharacteristic(String serviceUuid, String characteristicUuid, byte[] sendData, boolean needResponse) {
        if (sendData == null || gatt == null) {
            return;
        }
        if (messageHandler != null && messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
            messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
        }

        // Recorded before the lookup so a write timeout resends to the same target.
        serviceUuidString = serviceUuid;
        characteristicUuidString = characteristicUuid;
        writeOffset = 0;
        // Cache keys are the strings as given, so a differently formatted string for the same UUID
        // misses and is looked up again.
        if (characteristicCache.get(characteristicUuid) != null) {
            writeWithResponse = needResponse;
            sourceData = new byte[sendData.length];
            System.arraycopy(sendData, 0, sourceData, 0, sendData.length);
            sendChunked(characteristicCache.get(characteristicUuid), sendData, needResponse);
        } else {
            // Malformed UUID strings make UUID.fromString throw. An unknown service or
            // characteristic returns silently, with nothing sent and no timeout armed.
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
            if (characteristic != null) {
                writeWithResponse = needResponse;
                // Turns on local notification delivery for the characteristic on first use; no
                // descriptor is written here.
                gatt.setCharacteristicNotification(characteristic, true);
                sourceData = new byte[sendData.length];
                System.arraycopy(sendData, 0, sourceData, 0, sendData.length);
                characteristicCache.put(characteristicUuid, characteristic);
                sendChunked(characteristic, sendData, needResponse);
            }
        }
    }

    /**
     * Same as the string-based sendToServiceCharacteristic, but starts the payload's timeout retry
     * count at 0.
     */
    public synchronized void sendToServiceCharacteristicResetRetry(String serviceUuid, String characteristicUuid, byte[] sendData, boolean needResponse) {
        if (sendData == null || gatt == null) {
            return;
        }
        if (messageHandler != null && messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
            messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
        }

        serviceUuidString = serviceUuid;
        characteristicUuidString = characteristicUuid;
        writeOffset = 0;
        timeoutRetryCount = 0;
        if (characteristicCache.get(characteristicUuid) != null) {
            writeWithResponse = needResponse;
            sourceData = new byte[sendData.length];
            System.arraycopy(sendData, 0, sourceData, 0, sendData.length);
            sendChunked(characteristicCache.get(characteristicUuid), sendData, needResponse);
        } else {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
            if (characteristic != null) {
                writeWithResponse = needResponse;
                gatt.setCharacteristicNotification(characteristic, true);
                sourceData = new byte[sendData.length];
                System.arraycopy(sendData, 0, sourceData, 0, sendData.length);
                characteristicCache.put(characteristicUuid, characteristic);
                sendChunked(characteristic, sendData, needResponse);
            }
        }
    }


    /**
     * Afterwards gatt is null, so refreshGatt, disconnect's gatt call, and all writes and reads do
     * nothing until connect assigns a new one.
     */
    public final synchronized void closeGatt() {
        if (gatt != null) {
            LogUtils.i(TAG, "close gatt");
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Subscribes to incoming data after discovery. With the configured service present, it takes
     * the write and read characteristics and subscribes to the read one. If that service is
     * absent, it subscribes to every characteristic lacking the write property in all services.
     * With no service UUID configured, it does nothing.
     */
    public void setupCharacteristics(BluetoothGatt gatt) {
        LogUtils.d("findServer", "start");
        if (serviceUuid != null) {
            LogUtils.d("findServer", "get gatt server : " + serviceUuid);
            service = gatt.getService(serviceUuid);
            if (service != null) {
                service.getCharacteristics();

                if (writeUuid != null) {
                    LogUtils.d("findServer", "get write chara : " + writeUuid);
                    writeCharacteristic = service.getCharacteristic(writeUuid);
                }

                if (readUuid != null) {
                    LogUtils.d("findServer", "get read chara : " + readUuid);
                    readCharacteristic = service.getCharacteristic(readUuid);
                    if (readCharacteristic != null) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            readCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        }
                        LogUtils.d(TAG, "setCharacteristicNotification success");

                        boolean setDescriptorNotification;
                        List<BluetoothGattDescriptor> descriptors = readCharacteristic.getDescriptors();
                        for (int i = 0; i < descriptors.size(); i++) {
                            BluetoothGattDescriptor descriptor = descriptors.get(i);
                            // A descriptor gets the indication value when the characteristic has
                            // no notify property, and the notification value otherwise. Every
                            // descriptor of the characteristic is written this way, not only the
                            // client configuration one.
                            if ((readCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                                setDescriptorNotification = descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                LogUtils.d("findServer", "set read chara value result: " + setDescriptorNotification + " uuid : " + descriptor.getUuid());
                            } else {
                                setDescriptorNotification = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                LogUtils.d("findServer", "set read chara value result(notify): " + setDescriptorNotification + " uuid : " + descriptor.getUuid());
                            }

                            gatt.writeDescriptor(descriptor);
                            LogUtils.d(TAG, "setDescriptorNotification " + setDescriptorNotification);
                        }

                        // Local delivery is switched on after the descriptor writes are issued;
                        // onDescriptorWrite later reports success for the read characteristic.
                        gatt.setCharacteristicNotification(readCharacteristic, true);
                    }
                }
            } else {
                // 找不到指定服务时，为所有不可写的特征开启通知
                LogUtils.d("findServer", "mServiceUuid = null");
                // Fallback used when the configured service is missing.
                List<BluetoothGattService> gattServices = gatt.getServices();
                for (BluetoothGattService service : gattServices) {
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        // Characteristics without PROPERTY_WRITE are subscribed, including ones
                        // that only allow write without response.
                        if (characteristic != null &&
                                (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                            LogUtils.d(TAG, "setCharacteristicNotification success" + characteristic.getUuid().toString());
                            boolean setDescriptorNotification;
                            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                            for (int i = 0; i < descriptors.size(); i++) {
                                BluetoothGattDescriptor descriptor = descriptors.get(i);
                                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                                    setDescriptorNotification = descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                } else {
                                    setDescriptorNotification = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                }
                                gatt.writeDescriptor(descriptor); //send the notification subscription message
                                LogUtils.d(TAG, "setDescriptorNotification " + setDescriptorNotification);
                            }
                            gatt.setCharacteristicNotification(characteristic, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends to characteristic objects the caller already holds. It caches the characteristic under
     * its UUID's toString form, so a timeout resend through the string-based method finds it, and
     * it starts the retry count at 0. service and characteristic must be non-null.
     */
    public synchronized void sendToServiceCharacteristic(BluetoothGattService service, BluetoothGattCharacteristic characteristic, byte[] sendData, boolean needResponse) {
        if (sendData == null || gatt == null) {
            return;
        }
        if (messageHandler != null && messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
            messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
        }

        serviceUuidString = service.getUuid().toString();
        characteristicUuidString = characteristic.getUuid().toString();
        writeOffset = 0;
        timeoutRetryCount = 0;
        writeWithResponse = needResponse;
        sourceData = new byte[sendData.length];
        System.arraycopy(sendData, 0, sourceData, 0, sendData.length);
        characteristicCache.put(characteristicUuidString, characteristic);
        sendChunked(characteristic, sendData, needResponse);
    }

    /**
     * Requires an open GATT. It enables local notification delivery and reads the characteristic
     * once, so its current value arrives through onCharacteristicRead; an unknown service or
     * characteristic is ignored.
     */
    public synchronized void enableNotification(String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, true);
            readCharacteristic(characteristic);
        }
    }

    /**
     * Starts a new payload to the default write characteristic with response and a fresh timeout
     * retry count; apart from that reset, it runs the same steps as sendNewData.
     */
    public synchronized void writeData(byte[] data) { /*记得一定要从首包开始发送*/
        if (data == null) {
            return;
        }

        if (messageHandler != null && messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
            messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
        }

        timeoutRetryCount = 0;
        writeOffset = 0;
        writeWithResponse = true;
        serviceUuidString = null;
        characteristicUuidString = null;
        sourceData = new byte[data.length];
        System.arraycopy(data, 0, sourceData, 0, data.length);

        sendChunked(writeCharacteristic, data, writeWithResponse);
    }

    // 按 packageSize 分包写入，剩余部分在写成功回调中继续发送
    public final synchronized void sendChunked(BluetoothGattCharacteristic characteristic, byte[] data, boolean needResponse) {

        // Sends the next piece of data from writeOffset. With response, if more than packageSize
        // bytes remain, it sends packageSize bytes and advances the offset; otherwise it sends the
        // rest and sets the offset to 0. For 45 bytes at 20, it sends bytes 0 to 19 (offset 20),
        // then 20 to 39 (offset 40), then 40 to 44 (offset 0), each after the previous write's
        // success callback. 40 bytes give two chunks, since 20 remaining is not more than 20.
        LogUtils.i(TAG, "source data object " + data);

        if (data == null) {
            return;
        }

        if (messageHandler != null && messageHandler.hasMessages(MSG_WRITE_TIME_OUT)) {
            messageHandler.removeMessages(MSG_WRITE_TIME_OUT);
        }

        LogUtils.i(TAG, "source data " + Util.bytesToHexString(data) + " data.length:" + data.length);

        // Continuation calls pass pendingData itself, so that array is kept and copied onto
        // itself. Any other array is copied into a new pendingData, so the caller may reuse its
        // array afterwards.
        if (data != pendingData) {
            pendingData = new byte[data.length];
        }

        System.arraycopy(data, 0, pendingData, 0, data.length);

        byte[] chunk;

        if (needResponse) {
            if (pendingData.length - writeOffset > packageSize) {
                chunk = Arrays.copyOfRange(pendingData, writeOffset, writeOffset + packageSize);
                writeOffset += packageSize;

                writeCharacteristic(characteristic, chunk);
            } else {
                chunk = Arrays.copyOfRange(pendingData, writeOffset, pendingData.length);
                writeOffset = 0;
                writeCharacteristic(characteristic, chunk);
            }

        } else {
            // Without response, the whole remainder goes in one write regardless of packageSize,
            // and onCharacteristicWrite then sees offset 0 and reports completion.
            chunk = Arrays.copyOfRange(pendingData, writeOffset, pendingData.length);
            writeOffset = 0;
            writeCharacteristic(characteristic, chunk);
        }

    }

    /**
     * Queues one chunk. If the stack accepts it, a 5-second write timeout is armed. If the stack
     * refuses it, a background thread retries the same characteristic every 200 ms, up to 30
     * refusals or until gatt becomes null. That thread arms the timeout once a write is accepted
     * and calls handleTimeout if none is.
     */
    public final synchronized void writeCharacteristic(final BluetoothGattCharacteristic characteristic, final byte[] data) {

        if (gatt == null || characteristic == null || data == null) {
            return;
        }


        LogUtils.i(TAG, "writeData len:" + data.length + " data:" + Util.bytesToHexString(data));

        // The retry thread below writes the characteristic without setting the value again, so it
        // sends whatever the characteristic holds at that moment.
        characteristic.setValue(data);
        writeInitSuccess = gatt.writeCharacteristic(characteristic);

        if (!writeInitSuccess) {
            LogUtils.e(TAG, "Data segemtn Send failed，The data:", data);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    while (true) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The field is read once per attempt because release or a disconnect
                        // callback may null it from another thread.
                        final BluetoothGatt current = gatt;
                        if (current == null || characteristic == null) {
                            break;
                        }

                        writeInitSuccess = current.writeCharacteristic(characteristic);
                        LogUtils.e(TAG, "Data segemtn Send ，count:" + count + "The data:", data);
                        if (!writeInitSuccess) {
                            count++;
                        } else {
                            if (messageHandler != null) {
                                messageHandler.sendEmptyMessageDelayed(MSG_WRITE_TIME_OUT, 5000L);
                            }
                            break;
                        }

                        // The count reaches 30 after 30 refused attempts, about 6 seconds of 200
                        // ms sleeps.
                        if (count >= 30 || gatt == null) {
                            break;
                        }
                    }

                    // handleTimeout runs on this thread, not the handler's; with gatt already
                    // null, it only logs and resets state.
                    if (!writeInitSuccess) {
                        handleTimeout();
                    }
                }
            }).start();
        } else {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessageDelayed(MSG_WRITE_TIME_OUT, 5000L);
            }
        }
    }

    /**
     * The result arrives in onCharacteristicRead; nothing happens without a GATT or a
     * characteristic.
     */
    public final synchronized void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            gatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Common sink for notifications and successful reads; null or empty values are dropped before
     * the listener sees them.
     */
    public synchronized void onDataReceived(final String uuid, final byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        if (listener != null) listener.onNotifyData(uuid, data);
    }

    public boolean isWaitResponse() {
        return waitResponse;
    }

    public void setWaitResponse(boolean value) {
        waitResponse = value;
    }

    /**
     * True only between a successful connect callback and the next disconnect.
     */
    public boolean isConnected() {
        return connectionState == BluetoothGatt.STATE_CONNECTED;
    }

    /**
     * Returns null while a connect is already in progress, since the flag is cleared only by the
     * next connection-state callback, or when the adapter rejects the address. The arguments are
     * saved so reconnects repeat the same call.
     */
    public synchronized BluetoothGatt connect(Context context, final BluetoothAdapter adapter, boolean autoConnect, boolean needRequestMTU) {
        LogUtils.d(TAG, "connect mMac:" + macAddress + "  connectting:" + connecting + " needRequestMTU:" + needRequestMTU);
        if (connecting) {
            return null;
        }
        connecting = true;
        this.context = context;
        this.autoConnect = autoConnect;
        this.adapter = adapter;
        BluetoothDevice device;
        try {
            device = adapter.getRemoteDevice(macAddress);
        } catch (Exception e) {
            return null;
        }

        // Each connection starts at 20-byte chunks; a new MTU result may raise that.
        packageSize = 20;
        this.needRequestMtu = needRequestMTU;

        // On API 23 and later, LE-only and dual-mode devices use the LE transport and others use
        // auto; older versions use the overload without a transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_AUTO);
            }
        } else {
            gatt = device.connectGatt(context, autoConnect, gattCallback);
        }

        return gatt;
    }

    /**
     * removeCallbacksAndMessages(null) also drops any delayed reconnect runnable. Once the handler
     * is nulled, the connect callback reconnects directly instead of after 2 seconds.
     */
    public final void clearReconnectHandler() {
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacks(discoverRunnable);
            reconnectHandler.removeCallbacksAndMessages(null);
        }
        reconnectHandler = null;
    }

    /**
     * Turning this off stops both the delayed reconnect after a clean disconnect and the retries
     * after a failed connect. It does not cancel a reconnect already scheduled.
     */
    public void setKeepConnection(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }


    public boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    public void setNeedEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }

    /**
     * Default setup after discovery: it subscribes, then posts the ready message at once without
     * waiting for the descriptor writes, so the listener may hear ready before they complete. The
     * later ready message from onDescriptorWrite then does not reach the listener, because of the
     * gattReady check.
     */
    public void handleServicesDiscovered(BluetoothGatt gatt) {
        setupCharacteristics(gatt);
        messageHandler.sendEmptyMessage(MSG_GATT_READY);
    }

}
