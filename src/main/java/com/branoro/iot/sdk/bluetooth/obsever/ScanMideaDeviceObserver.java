/*
 * Turns raw BLE scan results into BleScanInfo objects for subclasses. update takes each
 * BleDeviceModel from the observed source. It drops failed scans, devices whose address differs
 * from this observer's MAC, and models the filter rejects. The rest are parsed on the Bluetooth
 * manager's executor. The lowercased advertised name chooses the parser: the SDK match pattern
 * followed by "_xx_xxxx" goes to resolvFirstAgreement, and the bare pattern goes to
 * resolvSecondAgreement. A non-null result reaches onDataChange, while mDeviceType and
 * mBleModuleType narrow which devices produce one.
 */
package com.branoro.iot.sdk.bluetooth.obsever;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branoro.iot.sdk.MideaSDK;
import com.branoro.iot.sdk.bluetooth.BleBluetoothManager;
import com.branoro.iot.sdk.bluetooth.filter.IFilter;
import com.branoro.iot.sdk.bluetooth.ienum.BLEModuleType;
import com.branoro.iot.sdk.bluetooth.model.BleDeviceModel;
import com.branoro.iot.sdk.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.BitUtil;
import com.branoro.iot.sdk.porting.LogUtils;

import java.util.Arrays;
import java.util.Observable;

public abstract class ScanMideaDeviceObserver extends BaseObserver<BleScanInfo> {
    public static final String TAG = "ScanMideaDeviceObserver";

    /**
     * A null or empty value accepts every category; otherwise it is matched case-insensitively
     * against the type taken from the name or the advertisement.
     */
    public String mDeviceType;
    /**
     * When filter(model) returns true, the model is dropped before any parsing.
     */
    public IFilter<BleDeviceModel> mFilter;
    /**
     * 蓝牙过滤类型
     */
    public BLEModuleType mBleModuleType;

    public IFilter getFilter() {
        return mFilter;
    }

    public void setFilter(IFilter<BleDeviceModel> filter) {
        mFilter = filter;
    }

    /**
     * By default this only logs; update calls it when a model carries a non-zero code.
     */
    public void onError(int code, String message) {
        LogUtils.e("xxx", code + message);
    }

    /**
     * 扫描回调指定蓝牙品类
     *
     * @param type 品类
     */
    public ScanMideaDeviceObserver(String mac, String type) {
        super(mac);
        this.mDeviceType = type;
        // ALL lets every module-type bit pass the check in both parsers.
        this.mBleModuleType = BLEModuleType.ALL;
    }

    /**
     * 扫描回调指定蓝牙模块和品类
     *
     * @param type           品类
     * @param bleModuleTypes 蓝牙模组类型
     */
    public ScanMideaDeviceObserver(String mac, String type, BLEModuleType bleModuleTypes) {
        super(mac);
        this.mDeviceType = type;
        this.mBleModuleType = bleModuleTypes;
    }

    @Override
    public abstract void onDataChange(BleScanInfo info);

    /**
     * Walks the scan record as length-prefixed structures and returns the first structure of type
     * 0xFF, at least five bytes long, whose module bit passes mBleModuleType; it returns null if
     * none does.
     */
    private BleScanInfo resolvFirstAgreement(byte[] params, BluetoothDevice bluetoothDevice, BleDeviceModel bleDeviceModel) {
        int len = 0;
        int pos = 0;
        BleScanInfo info = null;
        int length = params.length;
        while (length > pos) {
            // len is the index of the structure's last byte, and parsing stops once that falls
            // outside the array. Example: a record starting 02 01 06 gives a two-byte structure,
            // and the next length byte is read at index 3. A zero length byte yields an empty
            // structure and moves pos on by one.
            len = (params[pos] & 0xFF) + pos;
            if (length > len) {
                byte[] adStructure = new byte[params[pos] & 0xFF];
                System.arraycopy(params, pos + 1, adStructure, 0, adStructure.length);
                pos = len + 1;
                if (adStructure.length > 0) {
                    // Byte 0 is the structure type, and -1 (0xFF) marks manufacturer data. Byte 4
                    // holds the flags: bit 0 module type, bit 1 Wi-Fi configured, bit 2 Wi-Fi
                    // configurable, bit 3 canTranport.
                    if (adStructure[0] == -1 && adStructure.length>=5) {

                        int bleTypeBit = 0;
                        int wifiConfigedBit = 1;
                        int wifiConfigableBit = 2;
                        int canTranportBit = 3;
                        int bleType = BitUtil.getBit(adStructure[4], bleTypeBit);
                        int wifiConfiged = BitUtil.getBit(adStructure[4], wifiConfigedBit);
                        int wiFiConfigable = BitUtil.getBit(adStructure[4], wifiConfigableBit);
                        boolean canTranport = BitUtil.isBitSet(adStructure[4], canTranportBit);

                        // A structure that fails the module check is skipped, and the walk goes on
                        // to the next one.
                        if (mBleModuleType == BLEModuleType.ALL || mBleModuleType.getValue() == bleType) {
                            info = new BleScanInfo();

                            // The type is the second underscore-separated piece of the name; a
                            // null name or one without an underscore throws, and the exception is
                            // caught with the type left null.
                            try {
                                String splitStr[] = bluetoothDevice.getName().split("_");
                                info.setDeviceType(splitStr[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String subtype=null;
                            // Bytes 5 and 6 form an unsigned little-endian subtype: 34 12 gives
                            // 0x1234, stored as "4660".
                            if (adStructure.length >= 7){
                                byte[] btsubtype = new byte[2];
                                System.arraycopy(adStructure, 5, btsubtype, 0, btsubtype.length);
                                int lo = (btsubtype[0] & 0xff) | (btsubtype[1] << 8 & 0xff00);
                                subtype = String.valueOf(lo);
                            }


                            // Byte 3 is not masked here, so values of 0x80 or more turn negative
                            // and make BleScanInfo use its Wi-Fi-only rules.
                            info.setProVersion(adStructure[3]);
                            info.setDeviceBletype(bleType);
                            info.setCanBleTranport(canTranport);
                            info.setWifiConfigable(wiFiConfigable);
                            info.setWifiConfiged(wifiConfiged);
                            info.setDeviceId(null);
                            info.setRssi(bleDeviceModel.getRssi());
                            info.setMac(bluetoothDevice.getAddress());
                            info.setDeviceSubType(subtype);
                            info.setName(bluetoothDevice.getName());
                            if (adStructure.length >= 15) {
                                info.setSn8(new String(Arrays.copyOfRange(adStructure, 7, 15)));
                            }
                            return info;
                        }

                    }
                }
            } else {
                // truncated AD structure: stop parsing
                break;
            }
        }
        return info;
    }

    /**
     * Expected values of bytes 1 and 2 of each manufacturer structure in the second layout,
     * compared as signed bytes.
     */
    public static final byte COMPANY_FIRST=(byte) 0xA8;
    public static final byte COMPANY_TWO=6;
    /**
     * Needs two manufacturer structures in order. The first must carry the company bytes and
     * supplies the serial, type and name. The second supplies the flag bits and Wi-Fi MAC. Any
     * mismatch, a wrong type or module bit, a missing second structure, or an exception from a
     * structure that is too short gives null.
     */
    private BleScanInfo resolvSecondAgreement(byte[] params, BluetoothDevice bluetoothDevice, BleDeviceModel bleDeviceModel) {
        try {
            // Stays true until the first manufacturer structure is accepted, and so picks which
            // branch handles the next one.
            boolean isFindSn8 = true;
            int len = 0;
            int pos = 0;
            BleScanInfo scaninfo = null;
            int length = params.length;
            while (length > pos) {
                len = (params[pos] & 0xFF) + pos;
                if (length > len) {
                    byte[] adStructure = new byte[params[pos] & 0xFF];
                    System.arraycopy(params, pos + 1, adStructure, 0, adStructure.length);
                    pos = len + 1;
                    if (adStructure.length <= 0 || adStructure[0]!=-1) {
                        continue;
                    }
                    if (isFindSn8){
                        LogUtils.d(TAG, "解析蓝牙广播数据" + Util.bytesToHexString(adStructure));

                        if (adStructure[1]==COMPANY_FIRST&&adStructure[2]==COMPANY_TWO){
                            scaninfo = new BleScanInfo();
                            scaninfo.setMac(bluetoothDevice.getAddress());
                            scaninfo.setRssi(bleDeviceModel.getRssi());
                            scaninfo.setProVersion(adStructure[3]&0xFF);
                            // Bytes 4-11 are the serial, 12-13 the type text and 14-17 the last
                            // four characters. copyOfRange pads a short structure with zero bytes
                            // and throws when a start index is past its end.
                            scaninfo.setSn8(new String(Arrays.copyOfRange(adStructure, 4, 12)));
                            scaninfo.setDeviceType(new String(Arrays.copyOfRange(adStructure, 12, 14)));
                            // The break leaves the loop, and because scaninfo is returned only
                            // from the inner branch, the method returns null.
                            if (!TextUtils.isEmpty(mDeviceType) && !scaninfo.getDeviceType().equalsIgnoreCase(mDeviceType)) {
                                break;
                            }
                            scaninfo.setLastFourForSn(new String(Arrays.copyOfRange(adStructure, 14, 18)));
                            // Example: name "dev", type "ac" and last four "1a2b" give
                            // "dev_ac_1a2b".
                            scaninfo.setName(bluetoothDevice.getName() + "_" + scaninfo.getDeviceType() + "_" + scaninfo.getLastFourForSn());
                            isFindSn8 = false;
                            continue;
                        }else{
                            break;
                        }
                    }
                    else{
                        if (scaninfo == null) {
                            return null;
                        }
                        LogUtils.d(TAG, "解析蓝牙响应包数据" + Util.bytesToHexString(adStructure));
                        if (adStructure[1]==COMPANY_FIRST&&adStructure[2]==COMPANY_TWO){
                            // In byte 4, bit 0 is the module type, bits 1-4 are Wi-Fi configured,
                            // BLE configured, BLE configurable and Wi-Fi configurable, bit 5 is
                            // bind by device, bit 6 canTranport and bit 7 OTA.
                            int bleType = BitUtil.getBit(adStructure[4], 0);
                            // Unlike the first layout, a rejected module bit here discards the
                            // whole device.
                            if (!(mBleModuleType == BLEModuleType.ALL || mBleModuleType.getValue() == bleType)) {
                                return null;
                            }

                        int wifiConfiged = BitUtil.getBit(adStructure[4], 1);
                        int bleConfiged = BitUtil.getBit(adStructure[4], 2);


                        scaninfo.setDeviceBletype(bleType);
                        scaninfo.setWifiConfiged(wifiConfiged);
                        scaninfo.setBleConfiged(bleConfiged);

                        int bleConfigable = BitUtil.getBit(adStructure[4], 3);
                        int wiFiConfigable = BitUtil.getBit(adStructure[4], 4);
                        boolean isCanBindByDev = BitUtil.isBitSet(adStructure[4], 5);
                        boolean canTranport = BitUtil.isBitSet(adStructure[4], 6);


                        boolean isBleOta = BitUtil.isBitSet(adStructure[4], 7);

                        scaninfo.setWifiConfigable(wiFiConfigable);
                        scaninfo.setCanBindByDev(isCanBindByDev);
                        scaninfo.setBleConfigable(bleConfigable);
                        scaninfo.setCanBleTranport(canTranport);
                        scaninfo.setCanBleOta(isBleOta);

                        // In byte 5, bits 0-1 are mesh support and mesh configured, bit 2
                        // functionSetEnable, bit 3 regionEnable, bit 4 controller and bit 5 config
                        // light.
                        scaninfo.setSupportMesh(BitUtil.isBitSet(adStructure[5], 0));
                        scaninfo.setMeshConfiged(BitUtil.isBitSet(adStructure[5], 1));
                        scaninfo.setRegionEnable(BitUtil.isBitSet(adStructure[5], 3));
                        scaninfo.setFunctionSetEnable(BitUtil.isBitSet(adStructure[5], 2));
                        scaninfo.setBleController(BitUtil.isBitSet(adStructure[5], 4));
                        scaninfo.setBleConfigLight(BitUtil.isBitSet(adStructure[5], 5));

                        scaninfo.setProRssi(adStructure[6]&0xFF);
                        // Bytes 7 to 12 are reversed before hex encoding, so 11 22 33 44 55 66
                        // becomes 66:55:44:33:22:11.
                        scaninfo.setWifiMac(getReallyMac(Util.bytesToHexString(BitUtil.reverse(Arrays.copyOfRange(adStructure, 7, 13)))));

                        return scaninfo;
                    }
                    else{
                        return null;
                    }
                    }
                } else {
                    // truncated AD structure: stop parsing
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Puts a colon after every pair of characters except the last, so "665544332211" becomes
     * "66:55:44:33:22:11"; input that already contains a colon is returned unchanged.
     */
    private String getReallyMac(String mac) {
        if (mac.contains(":")) {
            return mac;
        } else {
            return mac.replaceAll(".{2}(?!$)", "$0:");
        }
    }

    @Override
    public void update(Observable observable, Object params) {
        LogUtils.i(TAG, "update o:" + params);
        // A null value, or any object that is not a BleDeviceModel, is ignored.
        if (params == null) {
            return;
        }
        if (params instanceof BleDeviceModel) {
            BleDeviceModel model = (BleDeviceModel) params;

            if (model.getCode() != 0) {
                ScanMideaDeviceObserver.this.onError(model.getCode(), "scan failed");
                return;
            }

            // With a MAC set, only the device with that address (compared ignoring case) is
            // processed; a null or empty MAC accepts every device.
            if (!TextUtils.isEmpty(getMac())
                    && (!model.getDevice().getAddress().equalsIgnoreCase(getMac()))) {
                return;
            }

            if (mFilter != null && mFilter.filter(model)) {
                return;
            }
            LogUtils.i(TAG, "startAsyncTask o:" + params);
            // Parsing runs on the Bluetooth manager's executor, off the caller's thread.
            new AsyncTask<BleDeviceModel, Integer, BleScanInfo>() {
                @Override
                protected BleScanInfo doInBackground(BleDeviceModel... bleDeviceModel) {
                    LogUtils.i(TAG, "AsyncTask  start o:" + bleDeviceModel[0]);
                    BleScanInfo bleScanInfo = null;
                    BleDeviceModel mDeviceModel = bleDeviceModel[0];
                    BluetoothDevice bluetoothDevice = mDeviceModel.getDevice();
                    String scanName = bluetoothDevice.getName();
                    // A null or empty name skips parsing, so nothing is delivered.
                    if (!TextUtils.isEmpty(scanName)) {
                        scanName = scanName.toLowerCase();
                    }
                    byte[] scanRecord = mDeviceModel.getScanRecord();
                    //解析Scanrecord
                    if (!TextUtils.isEmpty(scanName)
                            && (scanName.matches(MideaSDK.getInstance().getBleNameMatch() + "_.{2}_.{4}")
                            || scanName.matches(MideaSDK.getInstance().getBleNameMatch()))
                            && scanRecord != null && scanRecord.length > 0) {
                        // The SDK match string is used as a regular expression on the lowercased
                        // name and must match the whole name.
                        if (scanName.matches(MideaSDK.getInstance().getBleNameMatch() + "_.{2}_.{4}")) {

                            // In the first layout the category filter is applied to the name
                            // itself, with mDeviceType lowercased and inserted into the pattern.
                            if (!TextUtils.isEmpty(mDeviceType) && (!scanName.matches(MideaSDK.getInstance().getBleNameMatch() + "_" + mDeviceType.toLowerCase() + "_.{4}"))) {
                                return null;
                            }
                            bleScanInfo = resolvFirstAgreement(scanRecord, bluetoothDevice, mDeviceModel);
                        } else if (scanName.matches(MideaSDK.getInstance().getBleNameMatch())) {
                            bleScanInfo = resolvSecondAgreement(scanRecord, bluetoothDevice, mDeviceModel);
                        }
                        LogUtils.i(TAG, "AsyncTask  finish bleScanInfo:" + bleScanInfo);
                    }
                    return bleScanInfo;
                }


                @Override
                protected void onPostExecute(BleScanInfo bleScanInfo) {
                    // AsyncTask runs onPostExecute on the main thread, so onDataChange runs there,
                    // and only for a non-null result.
                    if (bleScanInfo != null) {
                        ScanMideaDeviceObserver.this.onDataChange(bleScanInfo);
                    }
                }
            }.executeOnExecutor(BleBluetoothManager.getInstance().getExecutorService(), new BleDeviceModel[]{model});
        }
    }


}
