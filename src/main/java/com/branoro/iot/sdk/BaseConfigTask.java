package com.branoro.iot.sdk;

import android.bluetooth.BluetoothGatt;

import com.branoro.iot.sdk.bluetooth.BleBluetoothManager;
import com.branoro.iot.sdk.bluetooth.model.BaseBleModel;
import com.branoro.iot.sdk.bluetooth.model.StateModel;
import com.branoro.iot.sdk.bluetooth.obsever.BaseObserver;
import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.porting.LogUtils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

/**
 * 蓝牙配网任务基类：任务核心（步骤链、超时、状态、回调）在ConfigTask，
 * 蓝牙连接、密钥交换与数据收发在这里
 */
public abstract class BaseConfigTask extends ConfigTask {
    private static final String BLE_TAG = "BaseConfigTask";
    /** phone and module swap their ECDH public keys (X.509 encoded, plain) */
    public static final byte CMD_PRIVATE_KEY = 0x01;
    /** the phone sends 16 random bytes under the session key, the module sends them back */
    public static final byte CMD_PUBLIC_KEY = 0x02;

    /** the BLE parameters: bleConfigParams (BleConfigTask family) and configParams are one object */
    public DeviceBleConfigParams configParams;
    public DeviceBleConfigParams bleConfigParams;

    /**
     * A new pair is made on each exchangePrivateKey; onPeerKey ignores a peer key until this is
     * set.
     */
    public volatile KeyPair keyPair;
    /** SHA-256 of the ECDH secret: AES key (bytes 0-15) and IV (16-31) of encrypted frames */
    public volatile byte[] sessionKey;
    /**
     * The 16 random bytes last sent with CMD_PUBLIC_KEY; the module's answer must equal them byte
     * for byte.
     */
    public byte[] keyCheck;
    /**
     * Only the low byte goes into a frame, so the sequence wraps from 255 to 0.
     */
    public int frameSeq;
    public String bleMac;
    public volatile BaseObserver<BaseBleModel> bleObserver;
    public BleBluetoothManager bleManager;

    @Override
    public void startConfig(DeviceConfigParams config, MideaProgressCallback<MideaDevice, DeviceConfigStep> callback) {
        // Only BLE parameters carry a MAC; without them no observer is added and no BLE event
        // reaches this task.
        if (config instanceof DeviceBleConfigParams) {
            bleMac = ((DeviceBleConfigParams) config).mac;
            // Registered before super.startConfig runs the first step, so a connect event cannot
            // come before the task is listening.
            bleObserver = new BaseObserver<BaseBleModel>(bleMac) {
                @Override
                public void onDataChange(BaseBleModel model) {
                    onBleEvent(model);
                }
            };
            bleManager = BleBluetoothManager.getInstance();
            bleManager.addObserver(bleObserver);
        }
        super.startConfig(config, callback);
    }

    @Override
    public void setParams(DeviceConfigParams config) {
        super.setParams(config);
        if (config instanceof DeviceBleConfigParams) {
            configParams = bleConfigParams = (DeviceBleConfigParams) config;
        }
    }

    /**
     * Events of the task's device: the link being ready or lost, and its notifications.
     */
    public void onBleEvent(BaseBleModel model) {
        if (model instanceof StateModel) {
            int linkState = ((StateModel) model).getState();
            // Completes BLE_CONNECT only while that is the current step, because completeStep
            // ignores any other step name.
            if (linkState == BluetoothGatt.STATE_CONNECTED) {
                completeStep(MideaConfigStepName.BLE_CONNECT);
            } else if (linkState == BluetoothGatt.STATE_DISCONNECTED && state.isActive()) {
                onDisconnected();
            }
        } else if (model instanceof BleNotifyDataModel) {
            onDataReceived((BleNotifyDataModel) model);
        }
    }

    /**
     * Synchronized like handleError, onFinish and stop, so a completion cannot interleave with a
     * state change made there.
     */
    @Override
    public synchronized void completeStep(MideaConfigStepName stepName) {
        super.completeStep(stepName);
    }

    /**
     * Uses the device's link when it is up; otherwise (re)connects on the main thread, and the
     * STATE_CONNECTED event completes the step.
     */
    public void connectBle() {
        final BleBluetoothManager manager = BleBluetoothManager.getInstance();
        BaseBleDevice bleDevice = manager.getDevice(bleMac);
        // Both flags must hold; a link that is connected but not gattReady waits for the
        // STATE_CONNECTED event instead.
        if (bleDevice != null && bleDevice.isConnected() && bleDevice.gattReady) {
            completeStep(MideaConfigStepName.BLE_CONNECT);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the link may have come up after the
                // post.
                if (!manager.isConnected(bleMac)) {
                    manager.connect(params.getContext(), bleMac);
                }
            }
        });
    }

    public void disconnect() {
        BaseBleDevice bleDevice = BleBluetoothManager.getInstance().getDevice(bleMac);
        if (bleDevice != null) {
            bleDevice.disconnect();
        }
    }

    public void exchangePrivateKey() {
        try {
            // Cleared first so the key-pair command goes out plain; a key left from an earlier
            // exchange would encrypt it.
            sessionKey = null;
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            // P-256; the module gets the X.509 SubjectPublicKeyInfo encoding, 91 bytes for this
            // curve.
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keyPair = generator.generateKeyPair();
            sendCommand(CMD_PRIVATE_KEY, keyPair.getPublic().getEncoded());
        } catch (Exception e) {
            LogUtils.e(BLE_TAG, "key pair failed: " + e);
            // Neither wait nor retry, so a key-pair failure ends the task.
            onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_PARAM_DIF, "key exchange failed"), false, false);
        }
    }

    public void sendPrivateKey() {
        exchangePrivateKey();
    }

    public void exchangePublicKey() {
        // New bytes on every call; they travel under the session key, so only a module with the
        // same key can echo them back.
        keyCheck = new byte[16];
        new SecureRandom().nextBytes(keyCheck);
        sendCommand(CMD_PUBLIC_KEY, keyCheck);
    }

    public void sendPublicKey() {
        exchangePublicKey();
    }

    /**
     * Sends one configuration command; after the key exchange its payload is encrypted. The write
     * is made on the main thread, like every other GATT call of the device, so that it has
     * returned before its write callback is handled.
     */
    public void sendCommand(byte type, byte[] body) {
        final BaseBleDevice bleDevice = BleBluetoothManager.getInstance().getDevice(bleMac);
        // Without a device the command is dropped with only a log line; no error is reported.
        if (bleDevice == null) {
            LogUtils.e(BLE_TAG, "no device " + bleMac);
            return;
        }
        // The seq is taken and the frame is built on the calling thread; sessionKey at this moment
        // decides whether the payload is encrypted.
        final byte[] frame = BleDevice.buildFrame(BleDevice.KIND_CONFIG, type, frameSeq++, body, sessionKey);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bleDevice.writeData(frame);
            }
        });
    }

    public void sendData(byte type, byte[] body) {
        sendCommand(type, body);
    }

    public void onDataReceived(BleNotifyDataModel data) {
        if (data != null) {
            parseBleData(data.getData());
        }
    }

    /**
     * Checks and decrypts a configuration frame. The key exchange is handled here; every other
     * command goes to onBleData (and from there to onDataReceived(byte, byte[])).
     */
    public void parseBleData(byte[] frame) {
        // Only configuration frames longer than the header are handled here; frame[1] is the kind
        // byte.
        if (frame == null || frame.length <= BleDevice.HEAD_LENGTH || frame[1] != BleDevice.KIND_CONFIG) {
            return;
        }
        // Null for a bad head, length or checksum, or for an encrypted frame while no session key
        // exists.
        byte[] payload = BleDevice.parseFrame(frame, sessionKey);
        if (payload == null) {
            LogUtils.e(BLE_TAG, "bad frame", frame);
            return;
        }
        // The type comes from the header, which stays plain even when the payload is encrypted.
        byte type = frame[2];
        if ((type == CMD_PRIVATE_KEY || type == CMD_PUBLIC_KEY) && !state.isRunning()) {
            // a finished task keeps its key: a later task's key exchange is not its business
            return;
        }
        if (type == CMD_PRIVATE_KEY) {
            // The peer key arrives plain, because sessionKey stays null until onPeerKey sets it.
            onPeerKey(payload);
        } else if (type == CMD_PUBLIC_KEY) {
            // A null keyCheck means no check was sent, and that counts as a failure.
            if (keyCheck != null && Arrays.equals(keyCheck, payload)) {
                completeStep(MideaConfigStepName.BLE_PUBLICKEY);
            } else {
                onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_PARAM_DIF, " authenticate failed"), false, false);
            }
        } else {
            onBleData(type, payload);
        }
    }

    public void onPeerKey(byte[] encodedKey) {
        // A peer key that comes before this side has a key pair is ignored.
        if (keyPair == null) {
            return;
        }
        try {
            PublicKey peerKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encodedKey));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(peerKey, true);
            // Set before completeStep, so the next step's command already goes out encrypted.
            sessionKey = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            // The device gets the same key for its own transport, firmware and restart frames
            // after the task.
            device.setEcdhKey(sessionKey);
            completeStep(MideaConfigStepName.BLE_PRIVATEKEY);
        } catch (Exception e) {
            LogUtils.e(BLE_TAG, "key agreement failed: " + e);
            onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_PARAM_DIF, " authenticate failed"), false, false);
        }
    }

    /**
     * A task that finished keeps listening: it stays the device's channel for the auth status
     * and auth confirmation commands until stopConfig.
     */
    @Override
    public synchronized void stop() {
        if (state != TaskState.STATE_FINISHED) {
            removeBleObserver();
        }
        super.stop();
    }

    @Override
    public void stopConfig() {
        // Removes even a finished task's observer, which stop keeps.
        removeBleObserver();
        super.stopConfig();
    }

    /**
     * Done on the main thread: the manager notifies its observers while holding its own lock.
     */
    public void removeBleObserver() {
        final BaseObserver<BaseBleModel> observer = bleObserver;
        final BleBluetoothManager manager = bleManager;
        // Cleared at once so a second call posts nothing; the posted removal uses the references
        // captured above.
        bleObserver = null;
        if (observer != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    manager.deleteObserver(observer);
                }
            });
        }
    }
}
