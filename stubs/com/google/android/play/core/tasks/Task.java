// Stand-in for Play Core tasks (com.google.android.play.core.tasks.Task): a completed result or
// failure; listeners are posted to the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    private final ResultT result;
    private final Exception exception;

    Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<T>(null, e);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public ResultT getResult() {
        // Play Core throws RuntimeExecutionException for a failed task; this stub wraps the
        // exception in a plain RuntimeException.
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
