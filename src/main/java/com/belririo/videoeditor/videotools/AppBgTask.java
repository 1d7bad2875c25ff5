/*
 * Runs doInBackground on a new thread, then posts onPostExecute to the activity's UI thread;
 * onPreExecute runs inside this constructor, before any subclass constructor body.
 */
package com.belririo.videoeditor.videotools;

import android.app.Activity;

public abstract class AppBgTask {
    private Activity mActivity;

    public AppBgTask(Activity activity) {
        mActivity = activity;
        onPreExecute();
    }

    public void execute() {
        // Each call starts another thread.
        startBackground();
    }

    private void startBackground() {
        new Thread(new Runnable() {
            public void run() {
                doInBackground();
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public abstract void onPreExecute();
}
