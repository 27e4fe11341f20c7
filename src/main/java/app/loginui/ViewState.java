/*
 * Mutable holder for a screen's activity, title, profile and two helper callbacks.
 */
package app.loginui;

import com.jalnetor.activity.MyActivity;

import callbacks.Converter;
import callbacks.ErrorHandler;

public class ViewState {

	public MyActivity activity;

	public String title;

	public Profile profile;

	public ErrorHandler firstHelper;
	public Converter secondHelper;
}
