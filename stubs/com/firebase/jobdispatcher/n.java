// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters, under the obfuscated
// name callers use (n): what a started job knows about itself.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface n {
    String getService();

    String getTag();

    Bundle getExtras();
}
