/*
 * Job service run by the job the messaging service schedules. It only logs, and returning false
 * from both callbacks marks the job finished with no retry.
 */
package com.evvatec.comforthome.gservice;

import android.util.Log;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.JobParameters;

/**
 * 定时任务
 */

public class MyJobService extends JobService {
		@Override
		public boolean onStartJob(JobParameters job) {
				Log.d("MyJobService", "Performing long running task in scheduled job");
				return false;
		}

		@Override
		public boolean onStopJob(JobParameters job) {
				return false;
		}
}
