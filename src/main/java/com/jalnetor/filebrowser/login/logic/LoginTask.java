/*
 * Runs the login of a ViewState's profile off the main thread while a progress dialog titled with
 * the state's title is shown. The caller passes one IndexResolver to execute, and doInBackground
 * keeps it and calls secondHelper.login. onPostExecute posts to the state's activity and dismisses
 * the dialog. It then sends an Exception result to firstHelper.handleError; otherwise it calls the
 * resolver with null and hands the result to firstHelper.handleResult.
 */
package com.jalnetor.filebrowser.login.logic;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.loginui.ViewState;
import callbacks.IndexResolver;

import com.jalnetor.commons.diagnostic.Track;

public class LoginTask extends AsyncTask<IndexResolver, Void, Object> {

	static IndexResolver getCallback(LoginTask __this) {
		return __this.callback;
	}

	static ViewState getRequest(LoginTask __this) {
		return __this.request;
	}

	private IndexResolver callback;
	private ProgressDialog progressDialog;
	private final ViewState request;

	public LoginTask(ViewState request) {
		this.request = request;
	}

	static void finishLogin(LoginTask __this) {
		__this.dismissProgress();
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
			Track.it(e);
			progressDialog = null;
		}
	}

	@Override
	protected Object doInBackground(IndexResolver... params) {
		callback = params[0];
		return request.secondHelper.login(request.profile);
	}

	@Override
	protected void onPostExecute(final Object result) {

		request.activity.post(new Runnable() {
			@Override
			public void run() {

				finishLogin(LoginTask.this);
				if (result instanceof Exception) {
					getRequest(LoginTask.this).firstHelper.handleError((Exception) result, getRequest(LoginTask.this).activity);
					return;
				}
				getCallback(LoginTask.this).getIndex(null);
				getRequest(LoginTask.this).firstHelper.handleResult(result);
			}
		});

	}

	@Override
	protected void onPreExecute() {
		try {
			progressDialog = new ProgressDialog(request.activity);
			progressDialog.setMessage(request.title);
			progressDialog.show();
		} catch (Exception e) {
			Track.it(e);
			dismissProgress();
		}
	}

}
