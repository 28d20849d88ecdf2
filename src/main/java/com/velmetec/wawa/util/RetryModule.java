package com.velmetec.wawa.util;

import android.view.View;

import com.velmetec.wawa.R;

/**
 * Drives a screen's retry view (layout view_retry, included under id layoutRetry): progress while
 * a request runs, a message and a retry button after an error, hidden once the data is shown.
 */
public class RetryModule {

	private View layoutRetry;
	private View progress;
	private View txtRetry;
	private View btnRetry;

	public RetryModule(View layoutRetry, final Listener listener) {
		this.layoutRetry = layoutRetry;
		progress = layoutRetry.findViewById(R.id.progressRetry);
		txtRetry = layoutRetry.findViewById(R.id.txtRetry);
		btnRetry = layoutRetry.findViewById(R.id.btnRetry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restart();
				listener.onRetry();
			}
		});
		restart();
	}

	/**
	 * Shows the progress again, as while the first request runs.
	 */
	public void restart() {
		show(true);
	}

	public void onError() {
		show(false);
	}

	public void onSuccess() {
		layoutRetry.setVisibility(View.GONE);
	}

	private void show(boolean loading) {
		layoutRetry.setVisibility(View.VISIBLE);
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		txtRetry.setVisibility(loading ? View.GONE : View.VISIBLE);
		btnRetry.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	public interface Listener {
		void onRetry();
	}
}
