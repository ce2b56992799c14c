// Stand-in for Firebase JobDispatcher (Google's job scheduling library; not rebuilt).
package com.firebase.jobdispatcher;

/**
 * Carries no tag or extras in this stub, unlike JobDispatcher's, which exposes getTag and
 * getExtras.
 */
public class JobParameters {
}
