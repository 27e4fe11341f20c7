package com.elmelia.activity.addressbook;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter whose Filter keeps items whose lowercase text contains the lowercase constraint, and
 * bolds the first match. After the first filtering, originalItems holds the full data and receives
 * edits, while items holds only the shown result.
 */
public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {
	/**
	 * Contains the list of objects that represent the data of this
	 * ArrayAdapter. The content of this list is referred to as "the array" in
	 * the documentation.
	 */
	private List<T> items;

	/**
	 * Lock used to modify the content of {@link #items}. Any write operation
	 * performed on the array should be synchronized on this lock. This lock is
	 * also used by the filter (see {@link #getFilter()} to make a synchronized
	 * copy of the original array of data.
	 */
	private final Object lock = new Object();

	private int dropDownResource;

	/**
	 * 0 means the inflated view itself is the TextView.
	 */
	private int fieldId = 0;

	/**
	 * Indicates whether or not {@link #notifyDataSetChanged()} must be called
	 * whenever {@link #items} is modified.
	 */
	private boolean notifyOnChange = true;

	private Context context;

	/**
	 * The resource indicating what views to inflate to display the content of
	 * this array adapter.
	 */
	private int resource;

	private LayoutInflater inflater;

	/**
	 * If the inflated resource is not a TextView, {@link #fieldId} is used to
	 * find a TextView inside the inflated views hierarchy. This field must
	 * contain the identifier that matches the one defined in the resource file.
	 */

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param textViewResourceId
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 */
	public FilterableArrayAdapter(Context context, int textViewResourceId) {
		// Backed by an ArrayList, so add, insert, remove and clear work.
		init(context, textViewResourceId, 0, new ArrayList<T>());
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param textViewResourceId
	 *            The id of the TextView within the layout resource to be
	 *            populated
	 */
	public FilterableArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		init(context, resource, textViewResourceId, new ArrayList<T>());
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param textViewResourceId
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	public FilterableArrayAdapter(Context context, int textViewResourceId,
			T[] objects) {
		// Arrays.asList is fixed-size, so add, insert, remove and clear throw
		// UnsupportedOperationException until a filter has run; after that, edits go to the
		// ArrayList copy in originalItems.
		init(context, textViewResourceId, 0, Arrays.asList(objects));
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param textViewResourceId
	 *            The id of the TextView within the layout resource to be
	 *            populated
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	public FilterableArrayAdapter(Context context, int resource,
			int textViewResourceId, T[] objects) {
		init(context, resource, textViewResourceId, Arrays.asList(objects));
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param textViewResourceId
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param items
	 *            The objects to represent in the ListView.
	 */
	public FilterableArrayAdapter(Context context, int textViewResourceId,
			List<T> items) {
		// The list is held by reference, not copied; until filtering replaces items, changes made
		// here appear in the caller's list.
		init(context, textViewResourceId, 0, items);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a layout to use
	 *            when instantiating views.
	 * @param textViewResourceId
	 *            The id of the TextView within the layout resource to be
	 *            populated
	 * @param items
	 *            The objects to represent in the ListView.
	 */
	public FilterableArrayAdapter(Context context, int resource,
			int textViewResourceId, List<T> items) {
		init(context, resource, textViewResourceId, items);
	}

	/**
	 * Creates a new adapter from external resources. The content of the
	 * array is obtained through
	 * {@link android.content.res.Resources#getTextArray(int)}.
	 * 
	 * @param context
	 *            The application's environment.
	 * @param textArrayResId
	 *            The identifier of the array to use as the data source.
	 * @param textViewResId
	 *            The identifier of the layout used to create views.
	 * 
	 * @return A FilterableArrayAdapter<CharSequence>.
	 */
	public static FilterableArrayAdapter<CharSequence> createFromResource(
			Context context, int textArrayResId, int textViewResId) {
		CharSequence[] strings = context.getResources().getTextArray(
				textArrayResId);
		return new FilterableArrayAdapter<CharSequence>(context, textViewResId,
				strings);
	}

	private void init(Context context, int resource, int textViewResourceId,
			List<T> items) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Dropdown and normal views share one layout until setDropDownViewResource is called.
		this.dropDownResource = resource;
		this.resource = resource;
		this.items = items;
		this.fieldId = textViewResourceId;
	}

	/**
	 * Adds the specified object at the end of the array.
	 * 
	 * @param object
	 *            The object to add at the end of the array.
	 */
	public void add(T object) {
		// Once filtered, only the master list changes; the shown items update on the next filter
		// run.
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.add(object);
			} else {
				items.add(object);
			}
			if (notifyOnChange)
				notifyDataSetChanged();
		}
	}

	/**
	 * Remove all elements from the list.
	 */
	public void clear() {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.clear();
			} else {
				items.clear();
			}
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				dropDownResource);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			// A fieldId that names no view makes text null here.
			if (fieldId == 0) {
				// If no custom field is assigned, assume the whole resource is
				// a TextView
				text = (TextView) view;
			} else {
				// Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(fieldId);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}

		T item = getItem(position);
		// CharSequence items keep their spans, such as the bold match; other items are shown
		// through toString.
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}

		return view;
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resource);
	}

	/**
	 * Returns the context associated with this array adapter. The context is
	 * used to create views from the resource passed to the constructor.
	 * 
	 * @return The Context associated with this adapter.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Returns the position of the specified item in the array.
	 * 
	 * @param item
	 *            The item to retrieve the position of.
	 * 
	 * @return The position of the specified item.
	 */
	public int getPosition(T item) {
		return items.indexOf(item);
	}

	/**
	 * Inserts the specified object at the specified index in the array.
	 * 
	 * @param object
	 *            The object to insert into the array.
	 * @param index
	 *            The index at which the object must be inserted.
	 */
	public void insert(T object, int index) {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.add(index, object);
			} else {
				items.add(index, object);
			}
			if (notifyOnChange)
				notifyDataSetChanged();
		}
	}

	/**
	 * Removes the specified object from the array.
	 * 
	 * @param object
	 *            The object to remove.
	 */
	public void remove(T object) {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.remove(object);
			} else {
				items.remove(object);
			}
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * If notifyOnChange is set to true, the modification to the list will be
	 * immediately sent to any observers and all views associated with this
	 * array.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every notify switches auto-notify back on, so setNotifyOnChange(false) lasts only until
		// the next notify.
		notifyOnChange = true;
	}

	/**
	 * Specifies the layout resource to use when instantiating views for various
	 * states of this ArrayAdapter like the dropdown items displayed by an
	 * AutoCompleteTextView or a Spinner.
	 * 
	 * @param resource
	 *            The id of the layout file to use for dropdown views.
	 * 
	 * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	public void setDropDownViewResource(int resource) {
		this.dropDownResource = resource;
	}

	/**
	 * Control whether methods that change the list ({@link #add},
	 * {@link #insert}, {@link #remove}, {@link #clear}) automatically call
	 * {@link #notifyDataSetChanged}. If set to false,caller must manually call
	 * notifyDataSetChanged() to have the changes reflected in the attached
	 * view. The default is true, and calling notifyDataSetChanged() resets the
	 * flag to true.
	 * 
	 * @param notifyOnChange
	 *            if true, modifications to the list will automatically call
	 *            {@link #notifyDataSetChanged}
	 */
	public void setNotifyOnChange(boolean notifyOnChange) {
		this.notifyOnChange = notifyOnChange;
	}

	/**
	 * Sorts the content of this adapter using the specified comparator.
	 * 
	 * @param comparator
	 *            The comparator used to sort the objects contained in this
	 *            adapter.
	 */
	public void sort(Comparator<? super T> comparator) {
		// After filtering, this sorts the shown subset only; originalItems keeps its order.
		Collections.sort(items, comparator);
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * The object used to filter values
	 */
	private ItemFilter filter;
	private ArrayList<T> originalItems;

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ItemFilter();
		}

		return filter;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// The first run snapshots the current items; from then on items is replaced by each
			// published result.
			if (originalItems == null) {
				synchronized (lock) {
					originalItems = new ArrayList<T>(items);
				}
			}

			// A null or empty constraint restores a copy of the full list.
			if (constraint != null && constraint.length() != 0) {
				// compare lower case strings
				String filter = constraint.toString().toLowerCase();
				ArrayList<T> source;
				synchronized (lock) {
					source = new ArrayList<T>(originalItems);
				}
				int count = source.size();

				// make new array list against synchronized copy set
				ArrayList<T> filteredCollection = new ArrayList<T>(count);
				for (int index = 0; index < count; index++) {
					T item = source.get(index);

					// transfer items to String array for comparison
					String itemName = item.toString().toLowerCase();

					// do the filtering
					if (itemName.contains(filter)) {
						// The match is found in the item text ignoring case and bolded there.
						// For "Bob" and filter "o", i=1 and k=2, so only the "o" is bolded.
						int i = StringUtils.indexOfIgnoreCase(item.toString(), filter);
						int k = i + filter.length();

						// Filtering requires items to be CharSequence; any other T throws
						// ClassCastException here.
						SpannableString span = new SpannableString(
								(CharSequence) item);
						if (i >= 0) {
							SpanUtils.setSpan(span, new StyleSpan(Typeface.BOLD), i, k,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						// Results hold new SpannableString objects in place of the original items.
						filteredCollection.add((T) span);
					}
				}

				results.values = filteredCollection;
				results.count = filteredCollection.size();
			} else {
				// no more constraint entered for filtering
				synchronized (lock) {
					// A copy is used, so later edits to originalItems do not change the shown list
					// until the next filter run.
					final ArrayList<T> unfilteredList = new ArrayList<T>(
							originalItems);

					results.values = unfilteredList;
					results.count = unfilteredList.size();
				}
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			items = (List<T>) results.values;

			// An empty result invalidates the data instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
