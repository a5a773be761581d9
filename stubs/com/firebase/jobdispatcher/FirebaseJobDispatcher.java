// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher: newJobBuilder,
// schedule (0 = scheduled).
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * No driver-availability check, unlike the library's schedule.
     */
    public int schedule(Job job) {
        return driver.schedule(job);
    }
}
