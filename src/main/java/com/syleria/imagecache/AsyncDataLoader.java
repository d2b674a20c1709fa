package com.syleria.imagecache;

import android.os.AsyncTask;

/**
 * Loads data off the UI thread: onPrepare runs on the UI thread first, onStart (with the
 * arguments of execute) on a worker thread, then onFinish on the UI thread.
 */
public class AsyncDataLoader extends AsyncTask<Object, Integer, Object> {

	public interface Callback {
		void onStart(Object... params);

		void onPrepare();

		void onFinish();
	}

	private Callback callback;

	public AsyncDataLoader(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onPrepare();
	}

	@Override
	protected Object doInBackground(Object... params) {
		callback.onStart(params);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.onFinish();
	}
}
