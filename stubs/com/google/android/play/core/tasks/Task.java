// Stand-in for Play Core's in-app review (the task a review request returns); it is complete at once.
package com.google.android.play.core.tasks;

public class Task {
    public interface OnCompleteListener {
        void onComplete(Task task);
    }

    public final boolean successful;
    public final Object result;

    public Task(boolean successful, Object result) {
        this.successful = successful;
        this.result = result;
    }

    /** Adds a completion listener; the task is already complete, so it runs now. */
    public Task addOnCompleteListener(OnCompleteListener listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Object getResult() {
        // Gives the result even for a failed task, where Play Core's getResult throws.
        return result;
    }

    public boolean isComplete() {
        return true;
    }
}
