/*
 * Mirrors a response envelope of data, message and statusCode around a list of per-country channel
 * records. Data flows from the outer bean through DataBean.getCountryChannelList to each
 * CountryChannelListBean, and no step validates or converts values. Each level starts null or
 * zero, so a caller walking getData().getCountryChannelList() must check both for null.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

public class CountryChannelBean {

    private DataBean data;
    private String message;
    /**
     * statusCode is kept as a String, so any check on it compares text rather than numbers.
     */
    private String statusCode;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Wraps only the list, which adds one more null check on the path from the envelope to the
     * records.
     */
    public static class DataBean {
        private List<CountryChannelListBean> countryChannelList;

        public List<CountryChannelListBean> getCountryChannelList() {
            return countryChannelList;
        }

        public void setCountryChannelList(List<CountryChannelListBean> countryChannelList) {
            this.countryChannelList = countryChannelList;
        }

        /**
         * A record with six int fields and two String fields. An int that was never set reads as
         * 0, so a stored 0 cannot be told apart from a missing value.
         */
        public static class CountryChannelListBean {
            private int channelCounts;
            private int channelNum;
            private String country;
            private String countryCode;
            private int dfs;
            private int id;
            private int maxTransferPower;
            /**
             * timeZone is a whole int, so no fractional value can be stored here.
             */
            private int timeZone;

            public int getChannelCounts() {
                return channelCounts;
            }

            public int getChannelNum() {
                return channelNum;
            }

            public String getCountry() {
                return country;
            }

            public String getCountryCode() {
                return countryCode;
            }

            public int getDfs() {
                return dfs;
            }

            public int getId() {
                return id;
            }

            public int getMaxTransferPower() {
                return maxTransferPower;
            }

            public int getTimeZone() {
                return timeZone;
            }

            public void setChannelCounts(int channelCounts) {
                this.channelCounts = channelCounts;
            }

            public void setChannelNum(int channelNum) {
                this.channelNum = channelNum;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setCountryCode(String countryCode) {
                this.countryCode = countryCode;
            }

            public void setDfs(int dfs) {
                this.dfs = dfs;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMaxTransferPower(int maxTransferPower) {
                this.maxTransferPower = maxTransferPower;
            }

            public void setTimeZone(int timeZone) {
                this.timeZone = timeZone;
            }
        }
    }
}
