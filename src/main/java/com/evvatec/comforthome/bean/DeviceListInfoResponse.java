/*
 * Reply model of the appliance batch info. result holds a list of entries, each with id, encrypted
 * sn, name, type and online status kept as strings.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

/**
 * Reply of the appliance batch info; each sn is encrypted.
 */
public class DeviceListInfoResponse extends GeneralResponseBean {

    /**
     * Stays null when the JSON has no result field, for example in a reply that carries only an
     * error code.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Stays null when the result object has no list field. An empty JSON array gives an empty
         * list instead.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String sn;
            private String name;
            private String type;
            private String onlineStatus;

            public String getId() {
                return id;
            }

            public String getSn() {
                return sn;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getOnlineStatus() {
                return onlineStatus;
            }
        }
    }
}
