// Stand-in for Firebase Instance ID (Google's push registration; not rebuilt).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
