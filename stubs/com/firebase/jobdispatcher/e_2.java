// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher, under the
// obfuscated name callers use (e_2): a()=newJobBuilder, a(j)=schedule (0 = scheduled).
package com.firebase.jobdispatcher;

public class e_2 {
    private final g_2 driver;

    public e_2(g_2 driver) {
        this.driver = driver;
    }

    public j.b_2 a() {
        return new j.b_2();
    }

    public int a(j job) {
        return driver.schedule(job);
    }
}
