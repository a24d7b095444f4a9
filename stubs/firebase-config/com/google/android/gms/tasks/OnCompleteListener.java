// Stand-in for Google Play services tasks (used by the Firebase Remote Config stand-in): completion callback.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
