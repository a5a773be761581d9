/*
 * Lists the users who can reach an appliance, as a result object wrapping entries with id, email,
 * nickname and profile picture URL; every field is read-only through getters.
 */
package com.evvatec.comforthome.bean;

import java.util.List;

/**
 * Users who have access to an appliance.
 */
public class ShareFollowingUserBean extends GeneralResponseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Can be null as well as empty; nothing here assigns it.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String email;
            private String nickname;
            private String profilePicUrl;

            public String getId() {
                return id;
            }

            public String getEmail() {
                return email;
            }

            public String getNickname() {
                return nickname;
            }

            public String getProfilePicUrl() {
                return profilePicUrl;
            }
        }
    }
}
