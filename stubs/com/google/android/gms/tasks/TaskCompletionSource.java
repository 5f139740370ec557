// Stand-in for Google Play services Tasks: the producer side of a Task. The first setResult or
// setException completes it; listeners (earlier or later) are posted to the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final SourceTask mTask = new SourceTask();

    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        mTask.complete(result, null);
    }

    public void setException(Exception e) {
        mTask.complete(null, e);
    }

    /**
     * Members of the Play services Task beyond these four, such as isComplete or
     * addOnSuccessListener, are absent from this task.
     */
    private class SourceTask extends Task<TResult> {
        private final List<OnCompleteListener<TResult>> mListeners = new ArrayList<OnCompleteListener<TResult>>();
        private boolean mComplete;
        private TResult mResult;
        private Exception mException;

        synchronized void complete(TResult result, Exception e) {
            if (mComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            mComplete = true;
            mResult = result;
            mException = e;
            for (OnCompleteListener<TResult> listener : mListeners) {
                post(listener);
            }
            mListeners.clear();
        }

        private void post(final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(SourceTask.this);
                }
            });
        }

        @Override
        public synchronized boolean isSuccessful() {
            return mComplete && mException == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!mComplete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (mException != null) {
                // Play services throws RuntimeExecutionException for a failed task; this stub
                // wraps the failure in a plain RuntimeException.
                throw new RuntimeException(mException);
            }
            return mResult;
        }

        @Override
        public synchronized Exception getException() {
            return mException;
        }

        @Override
        public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            if (mComplete) {
                post(listener);
            } else {
                mListeners.add(listener);
            }
            return this;
        }
    }
}
