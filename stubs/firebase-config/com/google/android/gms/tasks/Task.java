// Stand-in for Google Play services tasks (used by the Firebase Remote Config stand-in): a result that completes
// once; listeners run on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) main.post(() -> listener.onComplete(this));
        else listeners.add(listener);
        return this;
    }

    public synchronized boolean isComplete() { return complete; }

    public synchronized boolean isSuccessful() { return complete && exception == null; }

    public synchronized T getResult() { return result; }

    public synchronized Exception getException() { return exception; }

    /** Completes the task (stand-in side). */
    public synchronized void complete(T value, Exception error) {
        if (complete) return;
        complete = true;
        result = value;
        exception = error;
        for (OnCompleteListener<T> listener : listeners) main.post(() -> listener.onComplete(this));
        listeners.clear();
    }
}
