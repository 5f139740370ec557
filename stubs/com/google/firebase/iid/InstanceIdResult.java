// Stand-in for Firebase Instance ID results (com.google.firebase.iid.InstanceIdResult).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
