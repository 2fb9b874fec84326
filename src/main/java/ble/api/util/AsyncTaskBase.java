/*
 * Wraps AsyncTask so each step receives its target through a WeakReference. A running task
 * therefore does not keep its target alive. Subclasses override the target-taking versions, since
 * the AsyncTask methods are final here.
 */
package ble.api.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target weakly and hands it to each step; a step whose target is
 * gone is skipped.
 */
public abstract class AsyncTaskBase<Params, Progress, Result, Target>
        extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<Target> targetRef;

    public AsyncTaskBase(Target target) {
        this.targetRef = new WeakReference<>(target);
    }

    @Override
    protected final void onPreExecute() {
        // The target is fetched anew in every step, so it may be present in one step and gone in
        // the next.
        Target target = targetRef.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        Target target = targetRef.get();
        // A null result comes back when the target is gone, and onPostExecute then also skips if
        // the target is still gone.
        return target == null ? null : doInBackground(target, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        Target target = targetRef.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(Target target) {
    }

    /**
     * Runs on the background thread, so it must not touch UI objects held by target.
     */
    protected abstract Result doInBackground(Target target, Params... params);

    protected void onPostExecute(Target target, Result result) {
    }
}
