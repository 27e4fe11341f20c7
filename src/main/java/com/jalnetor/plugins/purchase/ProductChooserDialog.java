/*
 * Shows a modal single-choice list of subscription products as soon as it is constructed, so
 * construction must happen on the UI thread. ProductAdapter fills each row from one product. A tap
 * reports that product through onProductChosen and then dismisses the dialog, while Cancel cancels
 * it. Every way of closing reaches onDismiss, which subclasses implement through the
 * OnDismissListener interface.
 */
package com.jalnetor.plugins.purchase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

import plugin.R;

public abstract class ProductChooserDialog implements DialogInterface.OnDismissListener {

	public class ProductAdapter extends BaseAdapter {

		private List<SkuDetails> products = AppUtils.newArrayList();
		private LayoutInflater inflater;

		public ProductAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setProducts(List<SkuDetails> products) {
			// The list is kept rather than copied, so adapter positions match the caller's list
			// that the click handler indexes.
			this.products = products;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows may be recycled, so every text field is set again below for each position.
			View view = AppUtils.inflateOrReuse(convertView, parent, inflater, R.layout.product_item);
			SkuDetails product = products.get(position);

			TextView name_ = (TextView) AppUtils.findViewByIdView(view, R.id.name);
			TextView description_ = (TextView) AppUtils.findViewByIdView(view, R.id.description);
			TextView price_ = (TextView) AppUtils.findViewByIdView(view, R.id.price);

			name_.setText(product.p());
			description_.setText(product.a());
			price_.setText(product.k());

			return view;
		}

	}

	private AlertDialog dialog;

	public ProductChooserDialog(Context context, final List<SkuDetails> products) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.choose_product));

		ProductAdapter adapter = new ProductAdapter(context);
		adapter.setProducts(products);

		// -1 leaves no row checked at first; which is the tapped row's index into products.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
                onProductChosen(products.get(which));
				dialog.dismiss();
			}

		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel also dismisses the dialog, so onDismiss runs for Cancel as well.
				dialog.cancel();
			}
		});

		dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	protected abstract void onProductChosen(SkuDetails value);

}
