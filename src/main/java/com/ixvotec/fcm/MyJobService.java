package com.ixvotec.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Scheduled job service; it only logs when a job starts.
 */
public class MyJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("MyJobService", "Performing long running task in scheduled job");
        // No further work is pending for this job
        return false;
    }

    /**
     * false asks the dispatcher not to reschedule an interrupted job.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Called when the scheduling engine has decided to interrupt the execution of a job
        return false;
    }
}
