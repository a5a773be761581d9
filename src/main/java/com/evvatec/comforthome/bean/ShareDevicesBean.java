/*
 * Holds the appliance list for the share screen as a result object wrapping a list of entries,
 * each with id, owner user id, name, type, serial number and online status, all as strings.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

/**
 * Appliance list as read by the share screen.
 */
public class ShareDevicesBean extends GeneralResponseBean {

    /**
     * Nothing in this class assigns result, so getResult answers null unless the field is filled
     * from outside.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String userId;
            private String name;
            private String type;
            private String sn;
            private String onlineStatus;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getSn() {
                return sn;
            }

            public String getOnlineStatus() {
                return onlineStatus;
            }
        }
    }
}
