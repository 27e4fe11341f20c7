// Stand-in for androidx.fragment.app.DialogFragment: a Fragment stand-in that shows its view in a Dialog, the way the platform DialogFragment does.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_NO_TITLE = 1;
	public static final int STYLE_NO_FRAME = 2;
	public static final int STYLE_NO_INPUT = 3;

	private int style = STYLE_NORMAL;
	private int theme = 0;
	private boolean cancelable = true;
	private boolean showsDialog = true;
	private Dialog dialog;
	private boolean viewDestroyed;
	private boolean dismissed = true;

	public void show(android.support.v4.app.FragmentManager manager, String tag) {
		dismissed = false;
		manager.beginTransaction().add(this, tag).commit();
	}

	public int show(FragmentTransaction transaction, String tag) {
		dismissed = false;
		transaction.add(this, tag);
		viewDestroyed = false;
		return transaction.commit();
	}

	public void dismiss() {
		dismissInternal(false);
	}

	public void dismissAllowingStateLoss() {
		dismissInternal(true);
	}

	private void dismissInternal(boolean allowStateLoss) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		if (dialog != null) {
			dialog.dismiss();
		}
		viewDestroyed = true;
		if (getFragmentManager() != null) {
			android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(this);
			if (allowStateLoss) {
				ft.commitAllowingStateLoss();
			} else {
				ft.commit();
			}
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	public int getTheme() {
		return theme;
	}

	public void setStyle(int style, int theme) {
		this.style = style;
		if (theme != 0) {
			this.theme = theme;
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setShowsDialog(boolean showsDialog) {
		this.showsDialog = showsDialog;
	}

	public boolean getShowsDialog() {
		return showsDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showsDialog = getId() == 0;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), getTheme());
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		if (!showsDialog) {
			return super.onGetLayoutInflater(savedInstanceState);
		}
		dialog = onCreateDialog(savedInstanceState);
		if (style == STYLE_NO_INPUT || style == STYLE_NO_FRAME || style == STYLE_NO_TITLE) {
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		}
		return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!showsDialog || dialog == null) {
			return;
		}
		View view = getView();
		if (view != null) {
			if (view.getParent() != null) {
				throw new IllegalStateException("DialogFragment can not be attached to a container view");
			}
			dialog.setContentView(view);
		}
		dialog.setOwnerActivity(getActivity());
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (dialog != null) {
			viewDestroyed = false;
			dialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (dialog != null) {
			dialog.hide();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null) {
			viewDestroyed = true;
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (!viewDestroyed) {
			dismissInternal(true);
		}
	}
}
