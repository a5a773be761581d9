// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters: what a started job
// knows about itself.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getService();

    String getTag();

    Bundle getExtras();
}
