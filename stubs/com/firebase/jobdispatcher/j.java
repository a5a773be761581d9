// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job and Job.Builder, under the
// obfuscated names callers use (j, j.b_2): a(Class)=setService, a(Bundle)=setExtras, a(String)=setTag,
// h()=build.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class j implements n {
    private final String service;
    private final String tag;
    private final Bundle extras;

    j(String service, String tag, Bundle extras) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static class b_2 {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras = new Bundle();

        public b_2 a(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public b_2 a(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public b_2 a(String tag) {
            this.tag = tag;
            return this;
        }

        public j h() {
            return new j(service.getName(), tag, extras);
        }
    }
}
