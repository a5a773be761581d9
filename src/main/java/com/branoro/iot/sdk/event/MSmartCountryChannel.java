/*
 * Plain holder of one country's channel settings; toBytes packs four of them into bytes.
 */
package com.branoro.iot.sdk.event;

/**
 * 国家信道信息（由服务器下发的JSON填充）
 */
public class MSmartCountryChannel {
    public int channelCounts;
    public int channelNum;
    public String country;
    public String countryCode;
    public int dfs;
    public int id;
    public int maxTransferPower;
    public int timeZone;

    public MSmartCountryChannel() {
    }

    /**
     * 写给模组的4个字节：起始信道、信道数、最大发射功率、DFS
     */
    public byte[] toBytes() {
        // Each cast keeps only the low 8 bits, so 300 becomes 44.
        return new byte[]{(byte) channelNum, (byte) channelCounts, (byte) maxTransferPower, (byte) dfs};
    }
}
