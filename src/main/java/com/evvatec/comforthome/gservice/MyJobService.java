package com.evvatec.comforthome.gservice;

import android.util.Log;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.n;

/**
 * 定时任务
 */

public class MyJobService extends JobService {
		@Override
		public boolean a(n job) {
				Log.d("MyJobService", "Performing long running task in scheduled job");
				return false;
		}

		@Override
		public boolean b(n job) {
				return false;
		}
}
