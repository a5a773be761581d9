// Stand-in for the R class that aapt makes for the LitePal library's package (LitePal is not served):
// its ids are the app's, as in a merged build.
package org.litepal;

public final class R {
    public static final class string {
        public static final int app_name = com.evvatec.comforthome.R.string.app_name;
    }
}
