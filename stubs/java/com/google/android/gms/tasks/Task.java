/*
 * Stand-in for Play services' Task, as the Firebase stand-ins use it: work runs on its own thread
 * and every listener is called on the main thread once the work is done.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<TResult> {

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Play services' Task is abstract with no such constructor; here the work starts on a new
     * thread at once.
     */
    public Task(Callable<TResult> work) {
        start(work);
    }

    protected Task() {
    }

    protected void start(Callable<TResult> work) {
        new Thread(() -> {
            try {
                finish(work.call(), null);
            } catch (Exception e) {
                finish(null, e);
            }
        }).start();
    }

    private synchronized void finish(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (Runnable listener : waiting) {
            mainHandler.post(listener);
        }
        waiting.clear();
    }

    private synchronized Task<TResult> whenComplete(Runnable listener) {
        if (complete) {
            mainHandler.post(listener);
        } else {
            waiting.add(listener);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        // Before completion this returns null, whereas Play services throws IllegalStateException;
        // a failure comes wrapped in a plain RuntimeException, not RuntimeExecutionException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }
}
