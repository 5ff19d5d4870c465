package com.tencent.tms.qlauncher.compatibility;

import android.os.AsyncTask;

/**
 * The app's AsyncTask base.
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
