/*
 * Feeds a certificate list to a ListView, one row per certificate. Each row shows the subject
 * name, with an indicator indented further for each position, drawing the chain as a hierarchy.
 */
package com.jalnetor.certificates.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateChainAdapter extends BaseAdapter {

	private List<X509Certificate> certificates = AndroidUtils.newArrayList();
	private LayoutInflater inflater;

	public CertificateChainAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private int getLayoutResId() {
		return R.layout.certificates_chain_list_item;
	}

	/**
	 * Keeps the caller's list rather than a copy. notifyDataSetChanged makes the attached list
	 * redraw.
	 */
	public void setCertificates(List<X509Certificate> certificates) {
		this.certificates = certificates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return certificates.size();
	}

	@Override
	public Object getItem(int position) {
		return certificates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = AndroidUtils.inflateOrReuse(convertView, parent, inflater, getLayoutResId());

		X509Certificate certificate = certificates.get(position);

		ImageView hierarchyIndicator = (ImageView) AndroidUtils.findViewByIdView(view, R.id.hierarchy_indicator);
		TextView textViw = (TextView) AndroidUtils.findViewByIdView(view, R.id.text);

		int padding = 20 * (position - 1);

		// Visibility is set in both branches because a passed-in convertView may have shown
		// another position before.
		if (position == 0) {
			hierarchyIndicator.setVisibility(View.GONE);
		} else {
			hierarchyIndicator.setVisibility(View.VISIBLE);
		}

		// Row 1 gets 0 left padding and each deeper row 20 more, so position 3 gives 40. Row 0
		// computes -20, but its indicator is GONE.
		hierarchyIndicator.setPadding(padding, 0, 5, 0);
		textViw.setText(certificate.getSubjectDN().getName());

		return view;
	}

}
