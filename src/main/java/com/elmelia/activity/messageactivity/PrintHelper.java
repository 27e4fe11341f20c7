/*
 * Prints a message from a fragment. print prefers the HTML body over plain text, writes it to
 * print.htm or print.txt in the message's charset, or utf-8 when none is set, and then chooses a
 * method. Platform printing loads the file into a WebView never added to a layout, whose
 * PrintWebViewClient passes the loaded page to printWebView; the other path sends the file with
 * ACTION_SEND to a third-party print package. The printUsing preference picks one, or a popup
 * offers both, and without platform support the third-party path is used. The file is deleted when
 * the platform print job finishes, or when the third-party activity returns a URI.
 */
package com.elmelia.activity.messageactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ComposeMessageData;
import com.elmelia.PrintMode;
import com.jalnetor.commons.filedialogs.TempFiles;
import com.elmelia.UnexpectedException;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.PrintingSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import com.elmelia.AppPaths;

@SuppressWarnings("deprecation")
public class PrintHelper {
	private static final String DOCUMENT_NAME_EXTRA = "com.jalnetor.extra.DOCUMENT_NAME";

	private Fragment fragment;
	/**
	 * Holds the print WebView while its page loads; PrintWebViewClient sets it back to null once
	 * printing begins.
	 */
	WebView webView;

	public PrintHelper(Fragment fragment) {
		this.fragment = fragment;
	}

	private void loadPrintPage(Uri uri, String mimeType, String documentName) {
		WebView view = new WebView(getPrintContext());
		// Printing starts from the client's onPageFinished, not from this method.
		view.setWebViewClient(new PrintWebViewClient(this, uri, documentName));
		view.loadUrl(uri.toString());
		webView = view;
	}

	/**
	 * Item 124 runs the platform printing path and 125 the third-party one; any other id throws
	 * UnexpectedException.
	 */
	private void showPrintChoice(View anchor, final Runnable printAndroid,
			final Runnable printThird) {
		List<ToolbarItem> items = AndroidUtils.newArrayList();
		items.add(AppUtils.newToolbarItem(124,
				PrintingSupport.getPrintingProviderName()));
		items.add(AppUtils.newToolbarItem(125,
				PrintingSupport.getThirdPartyPrinterName()));

		PopupMenus.createOverflowPopup(anchor, items, new ToolbarCallback() {
			@Override
			public void onItemClick(int id, View pressed) {
				if (id == 124) {
					printAndroid.run();
				} else if (id == 125) {
					printThird.run();
				} else {
					throw new UnexpectedException(id);
				}
			}

			@Override
			public boolean isOverflowEnabled() {
				return false;
			}
		});
	}

	@SuppressLint("WrongCall")
	void printWebView(WebView webView, String documentName,
			final Runnable onFinish) {
		PrintManager printManager = AppUtils.getPrintManager(getPrintContext());
		// Get a print adapter instance
		final PrintDocumentAdapter adapter;
		// On Lollipop and later the document name goes to the WebView's adapter; older releases
		// use the no-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			adapter = webView.createPrintDocumentAdapter(documentName);
		} else {
			adapter = webView.createPrintDocumentAdapter();
		}
		// Create a printAdapter that will delegate all calls to the web view
		// print adapter
		PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {
			@Override
			public void onLayout(PrintAttributes oldAttributes,
					PrintAttributes newAttributes,
					CancellationSignal cancellationSignal,
					LayoutResultCallback callback, Bundle metadata) {
				adapter.onLayout(oldAttributes, newAttributes,
						cancellationSignal, callback, metadata);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onFinish.run();
			}

			@Override
			public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
					CancellationSignal cancellationSignal,
					WriteResultCallback callback) {
				adapter.onWrite(pages, destination, cancellationSignal, callback);
			}
		};
		// The job is named from the app name plus " document" and uses default attributes;
		// documentName reaches only the WebView's adapter.
		printManager.print(AppUtils.formatStringWithProduct(R.string.app_name)
				+ " document", printAdapter, new PrintAttributes.Builder().build());
	}

	void deleteFile(Uri uri) {
		// The file to delete is taken from the URI's path.
		File file = new File(uri.getPath());
		AppUtils.deleteQuietly(file);
	}

	private Context getPrintContext() {
		return AndroidUtils.getActivityOfFragment(fragment);
	}
	
	private void saveAndPrint(String documentName, String text, String encoding, String fileName, String mimeType, View anchor) throws FileNotFoundException,
	UnsupportedEncodingException, IOException {
		// With htmlCharset null and fileName "print.htm", the text is written as utf-8, and the
		// URI built from that same name is then used by both print paths.
		writeTempFile(text, encoding == null ? "utf-8" : encoding, fileName);
		Uri uri = Uri.parse(AppPaths.getFileUri(fileName));
		choosePrintMethod(uri, mimeType, documentName, anchor);
	}

	private void choosePrintMethod(final Uri uri, final String mimeType, final String documentName, View anchor) {
		final Runnable printAndroid = new Runnable() {
			@Override
			public void run() {
				loadPrintPage(uri, mimeType, documentName);
			}
		};
		final Runnable printThird = new Runnable() {
			@Override
			public void run() {
				shareToEasyPrint(uri, mimeType, documentName);
			}
		};
		// With platform support, AndroidPrinting and ThirdParty each run their path directly, Ask
		// shows the popup, and any other value throws UnexpectedException; without support the
		// third-party path runs.
		if(PrintingSupport.isPrintingSupported()) {
			Preferences prefs = Preferences.getCurrent();
			if(prefs.printUsing == PrintMode.AndroidPrinting) {
				printAndroid.run();
			} else if(prefs.printUsing == PrintMode.ThirdParty) {
				printThird.run();
			} else if(prefs.printUsing == PrintMode.Ask) {
				showPrintChoice(
					AndroidUtils.findViewByIdView((ViewGroup) AndroidUtils.findViewByIdFragment(fragment, R.id.bottom_toolbar), R.id.overflow), 
					printAndroid, printThird);
			} else {
				throw new UnexpectedException(prefs.printUsing);
			}
		} else {
			printThird.run();
		}
	}

	private void showEasyPrintHint(Context context) {
		CharSequence text;
		String html = "In order to print, you will need to download <a href='market://details?id=com.jalnetor.easyprint'>EasyPrint</a> from the market. EasyPrint is free and works over the Google Cloud Print connector.";
		// The HTML is turned into spanned text, so its link is kept as a span in the alert.
		Spanned spanned = Html.fromHtml(html);
		text = new SpannableString(spanned);

		AlertHelper.show(context, text);
	}

	private void shareToEasyPrint(Uri uri, String mimeType, String documentName) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setDataAndType(uri, mimeType);

		// The document name extra is added after this call, so only the intent started for result
		// carries it.
		AppUtils.startMailService(getPrintContext(), i, "com.jalnetor.easyprint");

		i.putExtra(DOCUMENT_NAME_EXTRA, documentName);
		// Request code 24 is matched in onActivityResult, which deletes the file the returned URI
		// names.
		fragment.startActivityForResult(i, 24);
	}

	private File writeTempFile(String text, String encoding, String fileName) throws FileNotFoundException,
			UnsupportedEncodingException, IOException {
		File file = AndroidUtils.newFile(TempFiles.getPath(fileName));
		AppUtils.prepareFile(file);

		writeText(text, encoding, file);
		return file;
	}

	private void writeText(String text, String encoding, File file)
			throws FileNotFoundException, UnsupportedEncodingException,
			IOException {
		OutputStream stream = AppUtils.openOutputStream2(file);
		// The writer is flushed and closed, then the stream is closed in an outer finally, so both
		// get closed even when writing throws.
		try {
			OutputStreamWriter writer = new OutputStreamWriter(stream, encoding);
			try {
				writer.write(text);
				writer.flush();
			} finally {
				writer.close();
			}
		} finally {
			stream.close();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before any file is deleted.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 24:
			Uri uri = data.getData();
			// For request 24 the returned data URI names the file to remove; a null URI removes
			// nothing.
			if (uri != null) {
				deleteFile(uri);
			}

			break;
		}
	}

	public void print(ComposeMessageData message, View anchor) {
		try {
			// HTML wins when both bodies exist; with neither, only a short toast is shown.
			if (message.htmlBody != null) {
				saveAndPrint(message.subject, message.htmlBody, message.htmlCharset, "print.htm", "text/html", anchor);
			} else if (message.text != null) {
				saveAndPrint(message.subject, message.text, message.textCharset, "print.txt", "text/plain", anchor);
			} else {
				ToastUtils.showShort("Mail is empty");
			}
		} catch (ActivityNotFoundException e) {
			showEasyPrintHint(getPrintContext());
		} catch (Exception ex) {
			ErrorActivity.launchWithDetails(getPrintContext(), ex, "Printing");
		}
	}

}
