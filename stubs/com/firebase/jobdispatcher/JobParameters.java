// Stand-in for Firebase JobDispatcher (Google's job scheduling library; not rebuilt).
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
