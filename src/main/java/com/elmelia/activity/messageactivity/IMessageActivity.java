/*
 * Error callbacks that LoadingProcess and DisplayTask use to report loading failures to the
 * screen.
 */
package com.elmelia.activity.messageactivity;

import java.io.IOException;

public interface IMessageActivity {

	public void showErrorDialog(Exception ex);

	public void reportBug(Exception ex);

	public void cantRenderWithoutConnection();

	public void onCantReadError(IOException ex);

}
