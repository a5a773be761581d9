// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job and Job.Builder (setService,
// setExtras, setTag, build).
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final Bundle extras;

    Job(String service, String tag, Bundle extras) {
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

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras = new Bundle();

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Checks nothing here, unlike the library's build, which rejects a job without a service
         * or tag; an unset service throws NullPointerException instead.
         */
        public Job build() {
            return new Job(service.getName(), tag, extras);
        }
    }
}
