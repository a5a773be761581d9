/*
 * Hands out random codes for the life of the process, cached by BSSID and password in one
 * synchronized map.
 */
package com.branoro.iot.sdk.config;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 配网随机码：每个路由器BSSID+密码生成一次16字节随机码，设备在局域网发现应答中带回
 */
public class DeviceRandomCodeManager {
    private static final DeviceRandomCodeManager INSTANCE = new DeviceRandomCodeManager();

    public final Map<String, int[]> codes = new HashMap<>();
    public final SecureRandom random = new SecureRandom();

    public static DeviceRandomCodeManager getInstance() {
        return INSTANCE;
    }

    public synchronized int[] getRandomCode(String bssid, String password) {
        // The two values are joined with a newline, so the same pair always maps to the same
        // cached code while the process runs.
        String key = bssid + "\n" + password;
        int[] code = codes.get(key);
        if (code == null) {
            code = new int[16];
            for (int i = 0; i < code.length; i++) {
                code[i] = random.nextInt(256);
            }
            codes.put(key, code);
        }
        // A copy is returned so callers cannot change the cached code.
        return code.clone();
    }
}
