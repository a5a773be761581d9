package com.evvatec.comforthome.util;

import com.evvatec.comforthome.bean.ShareFollowingUserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sn8Util {

    /** The sn8 of a plain serial number: characters 9 to 16, or "" for a shorter one. */
    public static String getSn8(String sn) {
        // substring(9, 17) needs at least 17 characters, so null or shorter serials give ""
        // instead of throwing.
        if (sn == null || sn.length() < 17) return "";
        return sn.substring(9, 17);
    }

    /** Null-safe split on a literal separator. */
    public static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<>();
        if (text == null || text.isEmpty()) return parts;
        // Pattern.quote makes "." or "|" split literally, not as a regex; String.split drops
        // trailing empty parts; the copy into ArrayList keeps the result mutable.
        parts.addAll(Arrays.asList(text.split(java.util.regex.Pattern.quote(separator))));
        return parts;
    }

    /** The users' ids joined with commas. */
    public static String joinUserIds(List<ShareFollowingUserBean.ResultBean.ListBean> users) {
        StringBuilder sb = new StringBuilder();
        // A null list gives ""; one user gives just its id, with no comma.
        if (users == null) return "";
        for (ShareFollowingUserBean.ResultBean.ListBean user : users) {
            if (sb.length() > 0) sb.append(",");
            sb.append(user.getId());
        }
        return sb.toString();
    }
}
