/*
 * Builds a grid of attachment rows inside a LinearLayout container for a message view and keeps it
 * up to date. setData stores the AttachmentList and derives display names. refresh then clears the
 * container and rebuilds it: it puts label headers before special items, groups each section by
 * previewability, and packs item views into horizontal rows whose column count follows the
 * container width. bindItem fills each item view from the downloader queue's state, the errors and
 * the cached thumbnail. itemViews maps model keys to the views of the last rebuild, so single
 * items can be rebound when settings-provider or event-bus notifications arrive. Thumbnails load
 * on a background thread and come back through the handler, while selection changes, cancels and
 * item clicks go out through the event bus.
 */
package com.elmelia.view.attachments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.MultiTouchDelegate;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.LauncherIntentUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.Strings;
import com.elmelia.attachments.AttachmentChangeListener;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.library.R;
import com.elmelia.ContactMapper;
import com.elmelia.NotificationUtils;
import com.elmelia.mail.MailTypes;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;

import app.mail.listeners.AttachmentSelectListener;
import events.SelectionChangedListener;
import app.reflect.ViewBuilder;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageViewAttachmentsAdapter {
    /**
     * Passed as the subscriber handle to both the settings provider and the event bus in
     * subscribe().
     */
    private com.elmelia.eventing.EventBus2 subscriber = new com.elmelia.eventing.EventBus2();
    /**
     * Maps model key to item view for the current rebuild only; refresh clears it first, so
     * refreshItem finds only views that are in the container now.
     */
    private Map<String, View> itemViews = AndroidUtils.newHashMap();
    /**
     * Maps MIME type to resolved app icon, including null results; getIconForMimeType checks
     * containsKey, so a type with no handler is resolved only once.
     */
    private Map<String, Drawable> iconCache = AndroidUtils.newHashMap();
    private Context context;
    private com.elmelia.eventing.EventBus eventBus;
    private SelectedItems selectedItems;
    private LayoutInflater inflater;
    /**
     * Source of each attachment's AttachmentState and download error, read on every bind.
     */
    private com.elmelia.attachments.AttachmentsDownloaderQueue attachmentsManager;
    /**
     * Created on the constructor's thread, so postToUi and the highlight's delayed reversal run on
     * that thread's looper; the adapter has to be constructed on the UI thread for those runnables
     * to touch views.
     */
    private Handler handler;
    private LinearLayout container;

    /**
     * Wires dependencies, hooks a width listener on the container and subscribes to change
     * notifications; nothing is shown until setData supplies the list and the container has a
     * nonzero width.
     */
    public MessageViewAttachmentsAdapter(Context context, com.elmelia.eventing.EventBus eventBus,
                                         SelectedItems selectedItems, LinearLayout container) {
        this.context = context;
        this.eventBus = eventBus;

        this.selectedItems = selectedItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        attachmentsManager = DependencyLocator.getInstance3(com.elmelia.attachments.AttachmentsDownloaderQueue.class);
        handler = new Handler();

        this.container = container;
        // The container's context replaces the constructor argument, so inflation, the accent
        // colour and new row layouts all use the container's context.
        this.context = container.getContext();

        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Starts at 0, so the first layout with a real width always triggers a rebuild, while
            // refresh itself returns early as long as the width is 0.
            private int lastWidth;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newWidth = v.getWidth();
                // Only a width change rebuilds, because the column count depends on width alone;
                // height changes, including those caused by refresh adding views, do not loop back
                // into refresh.
                if (this.lastWidth != newWidth) {
                    this.lastWidth = newWidth;
                    refresh();
                }
            }
        });

        subscribe();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Maps each AttachmentState to the status line; for Error with an exception the text is the
     * error label, a space and ThrowableUtils.getSummary(error). Any state without a branch here
     * throws, so a new enum value needs one.
     */
    private CharSequence getStatusText(com.elmelia.attachments.AttachmentState state,
                                       Exception error, AttachmentItem item) {
        if (state == com.elmelia.attachments.AttachmentState.None) {
            return "";
        }

        if (state == com.elmelia.attachments.AttachmentState.Saving) {
            return Strings.getSavingText();
        }

        if (state == com.elmelia.attachments.AttachmentState.Uploading) {
            return getUploadingText(item);
        }

        if (state == com.elmelia.attachments.AttachmentState.Opening) {
            return Strings.getOpeningText();
        }

        if (state == com.elmelia.attachments.AttachmentState.Cancelling) {
            return Strings.getCancellingText();
        }

        if (state == com.elmelia.attachments.AttachmentState.Uploaded) {
            return Strings.getUploadedText();
        }

        if (state == com.elmelia.attachments.AttachmentState.Saved) {
            return Strings.getSavedText();
        }

        if (state == com.elmelia.attachments.AttachmentState.Unpackaging) {
            return Strings.getUnpackagingText();
        }

        if (state == com.elmelia.attachments.AttachmentState.Error) {
            return error == null ? Strings.getErrorText() : String.format("%s %s", Strings.getErrorText(),
                    ThrowableUtils.getSummary(error));
        }

        throw new RuntimeException("Unexpected " + state);
    }

    private int getStatusVisibility(com.elmelia.attachments.AttachmentState state) {
        if (state == com.elmelia.attachments.AttachmentState.None) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    /**
     * The cancel button shows only for the in-progress states Opening, Saving and Uploading; idle,
     * finished, failed, Cancelling and Unpackaging hide it, and an unlisted state throws.
     */
    private int getCancelVisibility(com.elmelia.attachments.AttachmentState state) {
        switch (state) {
            case None:
            case Saved:
            case Uploaded:
            case Cancelling:
            case Error:
            case Unpackaging:
                return View.GONE;

            case Opening:
            case Saving:
            case Uploading:
                return View.VISIBLE;

            default:
                throw new RuntimeException("Unexpected: " + state);
        }
    }

    /**
     * A size of -1 means the total is unknown, so only the plain uploading text is returned;
     * otherwise the number is saveState.toIndex of the total, e.g. a result of 40 yields the
     * uploading text followed by 40%.
     */
    private CharSequence getUploadingText(AttachmentItem item) {
        Attachment2 attachment = item.attachment;

        int totalSize = attachment.size;
        if (totalSize == -1) {
            return Strings.getUploadingText();
        }

        int percents = item.saveState.toIndex(totalSize);
        return String.format("%s %s%%", Strings.getUploadingText(), percents);
    }

    /**
     * Formats download progress from item.openState. With unknown size (-1) a completed download
     * shows (100%), position 0 gives an empty string and position 2048 gives (2048); with a known
     * size the text is the formatted size followed by the toIndex percentage in parentheses.
     */
    private String getProgressText(AttachmentItem item) {
        Attachment2 attachment = item.attachment;
        int totalSize = attachment.size;

        OpenPosition progress = item.openState;

        com.elmelia.attachments.AttachmentSnapshot snapshot = AppUtils.getAttachmentInfo(attachment);
        if (snapshot.completed) {
            // This writes into the item's openState object, so the completed flag stays set on the
            // item after this call returns.
            progress.selected = true;
        }

        if (totalSize == -1) {
            if (progress.selected) {
                return String.format("(%s)", "100%");
            }

            long currentSize = progress.position;

            return currentSize == 0 ? String.format("") : String.format("(%s)", currentSize);
        }

        int percents = progress.toIndex(totalSize);
        return String.format("%s (%s%%)", AppUtils.formatSizeOrUnknown(totalSize), percents);
    }

    private String getItemKey(AttachmentItem item) {
        return getModelKey(item.attachment);
    }

    /**
     * Items with a database id are keyed as id: plus the id, e.g. 42 gives id:42; unsaved ones
     * (databaseId -1) use synthetic: plus syntheticKey, so the two prefixes keep the key spaces
     * apart.
     */
    private String getModelKey(Attachment2 attachment) {
        return (attachment.databaseId != -1) ? "id:" + attachment.databaseId : "synthetic:" + attachment.syntheticKey;
    }

    /**
     * Falls back from the file name to a file name parsed from the content URI, then to the raw
     * URI string, and finally to ATT_ plus the list position, e.g. ATT_3 for the fourth item.
     */
    private String getDisplayName(Attachment2 attachment, AttachmentItem item, int index) {
        if (attachment.fileName != null) {
            return attachment.fileName;
        }

        if (attachment.contentUri != null) {
            String fileName = UriUtils.parseUri(Uri.parse(attachment.contentUri)).fileName;
            if (fileName != null) {
                return fileName;
            }

            return attachment.contentUri;
        }

        return "ATT_" + index;
    }

    private Drawable getIcon(Attachment2 attachment) {
        String contentType = attachment.contentType;

        // A generic binary type says nothing about the file, so the icon is looked up from the
        // file name instead of the declared type.
        if (AndroidUtils.equalsIgnoreCase(contentType, "application/octet-stream")) {
            if (StringUtils.endsWith(attachment.fileName, ".pgp")) {
                // PGP files get no icon of their own; they fall through to the file name lookup.
            }

            return getIconForFileName(attachment.fileName);
        }

        // For other types the declared MIME type is tried first, and the file name is the fallback
        // when no handler icon is found for it.
        Drawable icon = getIconForMimeType(contentType);
        if (icon == null) {
            icon = getIconForFileName(attachment.fileName);
        }

        return icon;
    }

    /**
     * Returns null when UriUtils yields no MIME type for the name, so nothing is cached for it.
     */
    private Drawable getIconForFileName(String fileName) {
        String mimeType = UriUtils.getMimeType(fileName);
        if (AndroidUtils.isEmptyString(mimeType)) {
            return null;
        }

        return getIconForMimeType(mimeType);
    }

    private Drawable getIconForMimeType(String mimeType) {
        if (iconCache.containsKey(mimeType)) {
            return iconCache.get(mimeType);
        }

        Drawable icon = resolveIcon(mimeType);
        iconCache.put(mimeType, icon);
        return icon;
    }

    /**
     * Asks LauncherIntentUtils to expand an ACTION_VIEW intent for the MIME type and uses the
     * first result's package icon; null when the expansion is empty. A package that cannot be
     * found is rethrown as a RuntimeException.
     */
    private Drawable resolveIcon(String mimeType) {
        List<Intent> intents = AndroidUtils.newArrayList();
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setType(mimeType);
        intents.add(intent);
        intent = AndroidUtils.firstOrNull(LauncherIntentUtils.expandIntents(intents));

        if (intent == null) {
            return null;
        }

        // The expanded intent is used as carrying an explicit component; its package is the app
        // whose icon is shown.
        ComponentName componentName = intent.getComponent();
        String packageName = componentName.getPackageName();
        PackageManager packageManager = AndroidUtils.getPackageManager2();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        ApplicationInfo info = packageInfo.applicationInfo;
        return loadAppIcon(packageManager, info.packageName, info.icon);
    }

    /**
     * Fades the row background from transparent to the accent colour over 300 ms, then after the
     * same 300 ms posts a reversal that fades back over 600 ms, about 900 ms in all.
     */
    private void playHighlight(View view) {
        final TransitionDrawable transition = createTransition();
        view.setBackgroundDrawable(transition);
        int duration = 300;
        transition.startTransition(duration);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                transition.reverseTransition(2 * duration);
            }
        }, duration);
    }

    /**
     * Skips the call entirely when the Attachments trace channel is disabled; messages get the
     * view's prefix.
     */
    private static void logTrace(String format, Object... args) {
        if (Track.isDisabled("Attachments")) {
            return;
        }

        Track.me("Attachments", "[MessageViewAttachmentsView] " + format, args);
    }

    /**
     * Registers two listeners under one subscriber handle. Settings-provider attachment changes
     * are posted through the handler before the rebind, while event-bus updates rebind directly
     * and list changes recompute names and rebuild.
     */
    private void subscribe() {
        AndroidUtils.getSettingsProvider().addListener(subscriber, new AttachmentChangeListener() {
            @Override
            public void onAttachmentChanged(final Attachment2 attachment) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        MessageViewAttachmentsAdapter.this.onAttachmentChanged(attachment);
                    }
                });
            }
        });

        eventBus.subscribe(subscriber, new com.elmelia.view.attachments.AttachmentsChangeListener() {
            @Override
            public void onAttachmentUpdated(final Attachment2 attachment) {
                // Runs on whichever thread the event bus delivers on, without passing through
                // postToUi.
                refreshItemByKey(getModelKey(attachment));
            }

            @Override
            public void onChanged() {
                onAttachmentsListChanged();
            }
        });
    }

    /**
     * Names are recomputed before rebuilding, because refresh renders item.label.
     */
    protected void onAttachmentsListChanged() {
        logTrace("MessageViewAttachmentsAdapter.onAttachmentsListChanged()");
        updateDisplayNames();
        refresh();
    }

    /**
     * Rebinds only the matching item's view; nothing happens when the attachment is not in the
     * current list or its view is not part of the last rebuild.
     */
    protected void onAttachmentChanged(Attachment2 attachment) {
        refreshItemByKey(getModelKey(attachment));
    }

    /**
     * A null item means no attachment matched that special kind, so no label row is made for it.
     */
    private void addRow(List<Row> rows, AttachmentItem item, String text) {
        if (item == null) {
            return;
        }

        Row row = new Row();
        row.item = item;
        row.text = text;
        rows.add(row);
    }

    /**
     * Rebuilds the whole container. Each special item gets a label entry just before it,
     * groupItems sorts every labelled section by previewability, and the entries are laid out into
     * horizontal rows of a fixed column count. Placeholders pad a row whenever a label, a
     * previewability switch or the end of the list closes it.
     */
    private void refresh() {
        logTrace("MessageViewAttachmentsView.refresh()");
        container.removeAllViews();
        itemViews.clear();

        // A zero width means the container has not been laid out yet; the layout listener calls
        // refresh again once a width exists.
        int containerWidth = container.getWidth();
        if (containerWidth == 0) {
            return;
        }

        int columns;
        // Columns are the whole number of 300 dp cells that fit, never fewer than one: if 300 dp
        // is 900 px, a 2000 px container gets 2 columns, and a 600 px one gets 0, raised to 1.
        int columnWidth = DpUtils.dpToPx(300);
        columns = containerWidth / columnWidth;
        columns = Math.max(1, columns);

        List<AttachmentItem> all = getData().getItems();
        List<Row> service = AndroidUtils.newArrayList();
        // Each lookup takes the first item matching its ContactMapper predicate, or null when none
        // matches.
        AttachmentItem first = AndroidUtils.findFirstEqual(all, true, ContactMapper.attachmentIsFirst);
        AttachmentItem second = AndroidUtils.findFirstEqual(all, true, ContactMapper.attachmentIsSecond);
        AttachmentItem image = AndroidUtils.findFirstEqual(all, true, ContactMapper.attachmentIsImage);

        // Label rows are collected in this order, so an item matching several predicates gets its
        // labels in the order second, first, image.
        addRow(service, second, Strings.getSecondLabel());
        addRow(service, first, Strings.getFirstLabel());
        addRow(service, image, Strings.getImageLabel());

        List<ListEntry> entries = AndroidUtils.newArrayList();
        for (AttachmentItem item : all) {
            // Labels are matched by identity, so each label lands directly before the item it was
            // found for.
            for (Row row : service) {
                if (item == row.item) {
                    ListEntry entry = new ListEntry();
                    entry.type = EntryType.Label;
                    entry.payload = row;
                    entries.add(entry);
                }
            }

            ListEntry entry = new ListEntry();
            entry.type = EntryType.Attachment;
            entry.payload = item;
            entries.add(entry);
        }

        // After grouping, two labels can be adjacent, e.g. when one item carries two labels; the
        // first of them then heads an empty section.
        entries = groupItems(entries);
        LinearLayout currentRow = null;
        int i = 0;

        // Null means no attachment has been placed since the start or the last label, so the first
        // attachment of a section never forces a row break.
        Boolean previousIsPreviewable = null;

        Context context = getContext();
        for (final ListEntry entry : entries) {
            if (entry.type == EntryType.Label) {
                Row row = (Row) AndroidUtils.castUnchecked(entry.payload);

                logTrace("[refresh] Label / { text = %s }", row.text);

                // The open row is padded and dropped before the label, and the counters reset, so
                // the next attachment starts a fresh row below the label.
                fillPlaceholders(currentRow, i, columns);
                currentRow = null;

                addLabel(row.text);
                previousIsPreviewable = null;
                i = 0;
                continue;
            }

            if (entry.type != EntryType.Attachment) {
                throw new UnexpectedException(entry.type);
            }

            AttachmentItem item = (AttachmentItem) AndroidUtils.castUnchecked(entry.payload);
            Attachment2 attachment = item.attachment;

            logTrace(
                    "[refresh] Attachment / { id = %s, displayName = %s, downloadCompleted = %s, bitmap = %s }",
                    getModelKey(attachment), item.label, attachment.cached,
                    item.thumbnail);

            // Previewable and non-previewable attachments never share a row.
            boolean isPreviewable = isPreviewable(attachment);
            // When the kind changes inside a section, the current row is padded and i is set to 0,
            // which makes the check below open a new row.
            if (previousIsPreviewable != null && previousIsPreviewable != isPreviewable) {
                fillPlaceholders(currentRow, i, columns);
                i = 0;
            }

            previousIsPreviewable = isPreviewable;

            // i counts items in the current row; at 0 a new row is added. With 2 columns, items
            // enter as i = 1 and 2, and the third finds i = 2, 2 % 2 == 0, so it starts a new row.
            if (i % columns == 0) {
                currentRow = new LinearLayout(context);
                ViewBuilder.addView2(container, currentRow).fillWidthWrapHeightDefault()
                        .setOrientation2(LinearLayout.HORIZONTAL);
                i = 0;
            }
            ++i;

            // Each item view gets weight 1, so items and placeholders share a row's width equally;
            // the view is recorded under its model key for later rebinds.
            View itemView = getView(item, null, currentRow);
            ViewBuilder.addView2(currentRow, itemView).fillWidthWrapHeightDefault().setWeight(1);
            itemViews.put(getModelKey(item.attachment), itemView);
        }

        // Pads the last row; does nothing when no attachment row was ever opened.
        fillPlaceholders(currentRow, i, columns);
    }

    /**
     * Only image content types count as previewable; this decides both the row grouping and
     * whether bindItem shows a preview area.
     */
    private boolean isPreviewable(Attachment2 attachment) {
        return MailTypes.isImageType(attachment.contentType);
    }

    /**
     * Makes item.thumbnail match the given width, then runs the callback on the handler's thread.
     * A changed width drops the thumbnail and any earlier load error, so a resize retries failed
     * loads. With nothing cached the file is decoded on a background thread and its result or
     * exception stored on the item before the callback is posted; otherwise the callback runs at
     * once.
     */
    private void loadBitmap(final int cachedWidth, final int cachedHeight, final AttachmentItem item,
                            final Runnable callback) {
        logTrace("Adapter.loadBitmap()");
        if (item.cachedWidth != cachedWidth) {
            item.thumbnail = null;
            item.error = null;
            item.cachedWidth = cachedWidth;
            logTrace("Adapter.loadBitmap() / clearCache");
        }

        // A stored error counts as cached too, so a failed decode is not retried until the width
        // changes.
        if (item.thumbnail == null && item.error == null) {
            logTrace("Adapter.loadBitmap() / start async bitmap loading");
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    logTrace("Adapter.loadBitmap() / background / bitmap loading");
                    try {
                        Attachment2 attachment = item.attachment;
                        com.elmelia.attachments.AttachmentSnapshot snapshot = AppUtils.getAttachmentInfo(attachment);
                        String filePath = snapshot.filePath;
                        // The height only sizes the decode; the cache check above compares width
                        // alone, so a height-only change reuses the old thumbnail.
                        item.thumbnail = AppUtils.getAttachmentPreviewBitmap(attachment.contentType,
                                filePath, cachedWidth, cachedHeight);
                    } catch (Exception e) {
                        Track.it(e);
                        item.error = e;
                    }
                    // The callback is posted even after a failure, so the view can rebind and show
                    // the error button.
                    postToUi(new Runnable() {
                        @Override
                        public void run() {
                            logTrace("Adapter.loadBitmap() / bitmap loaded and cached / callback");
                            callback.run();
                        }
                    });
                }
            };
            ThreadUtils.startThreadFor(MessageViewAttachmentsAdapter.class, task);
        } else {
            logTrace("Adapter.loadBitmap() / can use cached");
            callback.run();
        }
    }

    /**
     * Child views of one inflated attachments_item, looked up once in createViewHolder;
     * imageLayoutListener keeps the listener now attached to imageView so bindItem can remove it
     * before adding another.
     */
    private static class ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView infoView;
        public TextView saveAsNameView;
        public TextView statusView;
        public Button cancelButton;

        public View rowView;
        public View errorButton;
        public View overflowButton;

        public ImageView imageView;
        public TextView imageAltView;
        public View previewArea;
        public View.OnLayoutChangeListener imageLayoutListener;
    }

    /**
     * Stored as the row view's tag so bindView can recover the holder from the view alone.
     */
    private static class Tag {
        public ViewHolder holder;
    }

    /**
     * Shows an overflow popup holding the single item 127; any other id coming back throws
     * UnexpectedException.
     */
    private void showItemMenu(View anchor, final AttachmentItem item) {
        List<ToolbarItem> items = AndroidUtils.newArrayList();
        items.add(AppUtils.newToolbarItem(127, Strings.getMenuTitle()));
        PopupMenus.createOverflowPopup(anchor, items, new ToolbarCallback() {
            @Override
            public void onItemClick(int id, View anchor) {
                switch (id) {
                    case 127:
                        break;
                    default:
                        throw new UnexpectedException(id);
                }
            }

            @Override
            public boolean isOverflowEnabled() {
                return false;
            }
        });
    }

    /**
     * Requires that getView has already put a Tag on the view; the holder comes from it rather
     * than a new lookup.
     */
    private void bindView(View rowView, AttachmentItem item) {
        Tag tag = (Tag) AndroidUtils.getViewTag(rowView);
        ViewHolder holder = tag.holder;
        bindItem(holder, item);
    }

    /**
     * Writes the same derived name to item.label and attachment.displayName for each item, passing
     * the list position as the fallback index.
     */
    private void updateDisplayNames() {
        int length = attachments.size();
        for (int i = 0; i < length; i++) {
            AttachmentItem item = attachments.getItem(i);
            Attachment2 attachment = item.attachment;

            String displayName = getDisplayName(attachment, item, i);
            item.label = displayName;
            attachment.displayName = displayName;

            logTrace(
                    "MessageViewAttachmentsAdapter.setData() / { i.displayName = %s, a.fileName = %s }",
                    displayName, attachment.fileName);
        }
    }

    /**
     * Two layers, transparent and the accent colour from NotificationUtils, so startTransition
     * fades the accent in and reverseTransition fades it out.
     */
    private TransitionDrawable createTransition() {
        Drawable[] drawables = AndroidUtils.arrayOf(new Drawable[]{new ColorDrawable(Color.TRANSPARENT),
                new ColorDrawable(NotificationUtils.getAccentColor(context))});
        return new TransitionDrawable(drawables);
    }

    /**
     * Pushes one item's current state into its holder: error button, progress and status text,
     * checkbox, cancel button, preview area, alternate name line and completion highlight. It runs
     * on the first bind, on rebinds from change notifications, and from showBitmap after a failed
     * thumbnail load.
     */
    private void bindItem(ViewHolder holder, final AttachmentItem item) {
        com.elmelia.attachments.AttachmentState state = attachmentsManager.getState(item.attachment);

        // getError prefers the downloader's error over a thumbnail error; when either exists, the
        // error button opens an error dialog whose description gets the M009 prefix.
        final Exception error = getError(item);
        if (error == null) {
            AndroidUtils.setGone(holder.errorButton);
        } else {
            AndroidUtils.showViews(holder.errorButton);

            final Context buttonContext = holder.errorButton.getContext();
            holder.errorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ErrorContext ec = new ErrorContext(error);
                    AppUtils.prefixErrorDescription(ec, "M009");
                    ErrorDialogs.showError(buttonContext, ec);
                }
            });
        }

        String progressText = getProgressText(item);
        CharSequence status = getStatusText(state, error, item);
        holder.infoView.setText(progressText);
        holder.nameView.setText(item.label);
        // The checkbox mirrors selectedItems on every bind, which is how selectAll's changes reach
        // the screen through refreshAll.
        holder.checkBox.setChecked(selectedItems.contains(item));
        holder.statusView.setText(status);
        holder.statusView.setVisibility(getStatusVisibility(state));
        holder.cancelButton.setVisibility(getCancelVisibility(state));

        Attachment2 attachment = item.attachment;
        com.elmelia.attachments.AttachmentSnapshot snapshot = AppUtils.getAttachmentInfo(attachment);
        boolean previewable = isPreviewable(attachment);
        // A real thumbnail needs an image type and a completed download; an image still
        // downloading shows an app icon or a type label instead, and non-images hide the preview
        // area.
        boolean canShowBitmap = previewable && snapshot.completed;

        logTrace(
                "MessageViewAttachmentsAdapter.displayItem() / { id = %s, name = %s, info = %s, statusText = %s, isReady = %s, downloadCompleted = %s, canShowBitmap = %s }",
                getModelKey(attachment), item.label, progressText, status,
                attachment.isCommitted(), snapshot.completed, canShowBitmap);

        if (canShowBitmap) {
            if (item.error == null) {
                AndroidUtils.showViews(holder.previewArea);
                AndroidUtils.showViews(holder.imageView);
                AndroidUtils.setGone(holder.imageAltView);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Keeps at most one layout listener on the image view across rebinds; without the
                // removal each rebind would add another and each layout would start several loads.
                if (holder.imageLayoutListener != null) {
                    holder.imageView.removeOnLayoutChangeListener(holder.imageLayoutListener);
                }
                holder.imageLayoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Every layout asks for the bitmap again; loadBitmap reuses the cached
                        // thumbnail unless the width changed, so resizes reload at the new size.
                        loadBitmapAsync(holder, item);

                    }
                };
                holder.imageView.addOnLayoutChangeListener(holder.imageLayoutListener);

                // Also tried right away for a view that already has a size; loadBitmapAsync
                // returns without loading while a side is 0.
                loadBitmapAsync(holder, item);
            }
        } else if (previewable) {
            Drawable icon = getIcon(attachment);
            if (icon != null) {
                AndroidUtils.showViews(holder.previewArea);
                AndroidUtils.showViews(holder.imageView);
                AndroidUtils.setGone(holder.imageAltView);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.imageView.setImageDrawable(icon);
            } else {
                AndroidUtils.showViews(holder.previewArea);
                AndroidUtils.setGone(holder.imageView);
                AndroidUtils.showViews(holder.imageAltView);
                String extension = FileNames.getExtensionWithoutDot(attachment.fileName);
                // Shows the file extension, or the content type when the extension is empty.
                String label = AndroidUtils.isEmptyString(extension) ? attachment.contentType : extension;
                holder.imageAltView.setText(label);
            }
        } else {
            AndroidUtils.setGone(holder.previewArea);
        }

        // updateDisplayNames sets both fields to the same name, so this line appears only when one
        // of them has changed since.
        if (AndroidUtils.equal(item.label, attachment.displayName)) {
            AndroidUtils.setGone(holder.saveAsNameView);
        } else {
            AndroidUtils.showViews(holder.saveAsNameView);
            holder.saveAsNameView.setText(String.format("%s", attachment.displayName));
        }

        // item.operation remembers the state seen at the previous bind; only a change into Saved
        // or Uploaded sets the highlight, so repeated rebinds in a finished state do not flash
        // again.
        if (item.operation != state) {
            item.operation = state;

            if (state == com.elmelia.attachments.AttachmentState.Saved
                    || state == com.elmelia.attachments.AttachmentState.Uploaded) {
                item.highlight = true;
            }
        }

        // The flag is cleared before playing, so each transition highlights at most once.
        if (item.highlight) {
            item.highlight = false;
            playHighlight(holder.rowView);
        }
    }

    /**
     * Reads the image view's current size; while either side is 0 no load starts, and the layout
     * listener retries once a size arrives.
     */
    private void loadBitmapAsync(final ViewHolder holder, final AttachmentItem item) {
        final int cachedWidth = holder.imageView.getWidth();
        final int cachedHeight = holder.imageView.getHeight();
        if (cachedWidth == 0 || cachedHeight == 0) {
            return;
        }

        loadBitmap(cachedWidth, cachedHeight, item, new Runnable() {
            @Override
            public void run() {
                showBitmap(holder, item);
            }
        });
    }

    /**
     * After a failed load, rebinding lets getError return the item's error so the error button
     * shows; since item.error is then set, bindItem starts no new load. Otherwise the thumbnail is
     * set directly.
     */
    private void showBitmap(ViewHolder holder, AttachmentItem item) {
        if (item.error != null) {
            bindItem(holder, item);
        } else {
            logTrace("setImageBitmap() / { id = %s, displayName = %s }", getItemKey(item),
                    item.label);
            holder.imageView.setImageBitmap(item.thumbnail);
        }
    }

    /**
     * Finds each child by id once, so later binds never search the view tree; also gives the
     * overflow button a ripple background.
     */
    private ViewHolder createViewHolder(View rowView) {
        ViewHolder holder;
        holder = new ViewHolder();
        holder.rowView = rowView;
        holder.checkBox = (CheckBox) AndroidUtils.findViewByIdView(rowView, R.id.checkbox);
        holder.errorButton = AndroidUtils.findViewByIdView(rowView, R.id.error_button);
        holder.nameView = (TextView) AndroidUtils.findViewByIdView(rowView, R.id.name);
        holder.saveAsNameView = (TextView) AndroidUtils.findViewByIdView(rowView, R.id.save_as_name);
        holder.infoView = (TextView) AndroidUtils.findViewByIdView(rowView, R.id.info);
        holder.statusView = (TextView) AndroidUtils.findViewByIdView(rowView, R.id.status);
        holder.cancelButton = (Button) AndroidUtils.findViewByIdView(rowView, R.id.cancel);
        holder.overflowButton = AndroidUtils.findViewByIdView(rowView, R.id.overflow_button);
        holder.imageView = (ImageView) AndroidUtils.findViewByIdView(rowView, R.id.image);
        holder.imageAltView = (TextView) AndroidUtils.findViewByIdView(rowView, R.id.image_alternative);

        holder.previewArea = AndroidUtils.findViewByIdView(rowView, R.id.preview_area);

        NotificationUtils.applyRippleBackground(holder.overflowButton);
        return holder;
    }

    /**
     * Rebinds in place when the item's view belongs to the last rebuild; items without one, e.g.
     * before the container has a width, are skipped.
     */
    private void refreshItem(AttachmentItem item) {
        View itemView = findItemView(item);
        logTrace("onItemChanged() / { id = %s, itemView = %s }", getItemKey(item), itemView);
        if (itemView == null) {
            return;
        }

        bindView(itemView, item);
    }

    private View findItemView(AttachmentItem item) {
        return itemViews.get(getItemKey(item));
    }

    private void refreshItemByKey(String modelKey) {
        AttachmentItem item = findItemByKey(modelKey);
        if (item == null) {
            return;
        }

        refreshItem(item);
    }

    /**
     * Linear scan comparing model keys; with duplicate keys the first item wins.
     */
    private AttachmentItem findItemByKey(String modelKey) {
        for (AttachmentItem item : attachments) {
            if (AndroidUtils.equal(modelKey, getItemKey(item))) {
                return item;
            }
        }

        return null;
    }

    /**
     * Rebinds every existing item view without rebuilding rows, so layout and grouping stay as
     * they are.
     */
    public void refreshAll() {
        for (AttachmentItem item : attachments) {
            refreshItem(item);
        }
    }

    /**
     * Kinds of entries in the flat list that refresh builds; any other value reaching refresh or
     * groupItems throws.
     */
    private enum EntryType {
        Label, Attachment
    }

    /**
     * A label text together with the item it is placed before.
     */
    private static class Row {
        public AttachmentItem item;
        public String text;
    }

    /**
     * payload holds a Row for Label entries and an AttachmentItem for Attachment entries; the
     * casts in refresh and isEntryPreviewable depend on this pairing.
     */
    private static class ListEntry {
        public EntryType type;
        public Object payload;
    }

    /**
     * Set by setData; the methods that read it assume it is non-null.
     */
    private AttachmentList attachments;

    public AttachmentList getData() {
        return attachments;
    }

    /**
     * Inflates an item view (refresh passes convertView as null), attaches listeners bound to this
     * item, stores the holder in the tag and binds it. Checkbox clicks update selectedItems and
     * publish SelectionChangedListener, cancel publishes CancelEvent, and row clicks publish
     * AttachmentSelectListener.
     */
    public View getView(final AttachmentItem item, View convertView, ViewGroup parent) {
        View rowView = AndroidUtils.inflateOrReuse(convertView, parent, inflater,
                R.layout.attachments_item);
        ViewHolder holder = createViewHolder(rowView);

        // Widens the checkbox touch area to the left part of the row.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A fresh delegate is installed on each run, so the rectangle always spans the
                // row's current height.
                View anchor = holder.rowView;
                MultiTouchDelegate multiTouchDelegate = new MultiTouchDelegate();
                anchor.setTouchDelegate(multiTouchDelegate);

                CheckBox delegate = holder.checkBox;
                Rect rect = new Rect();
                rect.right = DpUtils.dpToPx(72);
                rect.bottom = anchor.getHeight();
                multiTouchDelegate.addDelegate(rect, delegate);
            }
        };
        // Runs on every row layout, because the delegate rectangle depends on the row height,
        // which is 0 before layout.
        holder.rowView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                runnable.run();
            }
        });
        NotificationUtils.addLayoutListener(holder.overflowButton, holder.rowView);
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemMenu(v, item);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox.isChecked()) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                eventBus.getPublisher(SelectionChangedListener.class).onSelectionChanged();
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Track.it("Adapter, onCancel", "Attachments");
                eventBus.getPublisher(CancelEvent.class).onItem(item);
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireItemClick(item);
            }
        });
        Tag tag = new Tag();
        tag.holder = holder;
        AndroidUtils.setTag(rowView, tag);

        bindView(rowView, item);
        return rowView;
    }

    /**
     * Splits the flat list at each label into sections, sorts each section's attachments by
     * previewability, and emits each label followed by its attachments; attachments before the
     * first label form a section with no label. For example, A(image), Label, B(file), C(image)
     * becomes A, Label, then B and C in the comparator's order, never interleaved by kind.
     */
    public List<ListEntry> groupItems(List<ListEntry> entries) {
        List<ListEntry> result = AndroidUtils.newArrayList();
        List<ListEntry> group = AndroidUtils.newArrayList();
        ListEntry prevLabel = null;

        for (ListEntry entry : entries) {
            if (entry.type == EntryType.Label) {
                addGroup(result, prevLabel, group);
                // addGroup has already copied the entries into result, so the list can be reused
                // for the next section.
                group.clear();
                prevLabel = entry;
                continue;
            }

            if (entry.type == EntryType.Attachment) {
                group.add(entry);
            } else {
                throw new UnexpectedException(entry.type);
            }
        }

        addGroup(result, prevLabel, group);

        return result;
    }

    /**
     * Sorting on a single boolean puts all previewable entries on one side and the rest on the
     * other, which lets refresh break rows at most once per section. Empty sections still emit
     * their label.
     */
    private void addGroup(List<ListEntry> result, ListEntry label, List<ListEntry> group) {
        AndroidUtils.sortList(group, new Comparator<ListEntry>() {
            @Override
            public int compare(ListEntry t1, ListEntry t2) {
                boolean first = isEntryPreviewable(t1);
                boolean second = isEntryPreviewable(t2);

                return Compare.compareBooleansDescending(first, second);
            }
        });

        if (label != null) {
            result.add(label);
        }

        if (AndroidUtils.isNotEmptyList(group)) {
            result.addAll(group);
        }
    }

    /**
     * Valid only for Attachment entries, whose payload is an AttachmentItem.
     */
    protected boolean isEntryPreviewable(ListEntry entry) {
        AttachmentItem item = (AttachmentItem) AndroidUtils.castUnchecked(entry.payload);
        return isPreviewable(item.attachment);
    }

    /**
     * An icon resource id of 0 or a null package gives null, which callers treat as no icon.
     */
    public Drawable loadAppIcon(PackageManager packageManager, String packageName, int icon) {
        if (icon == 0 || packageName == null) {
            return null;
        }
        return packageManager.getDrawable(packageName, icon, null);
    }

    /**
     * Rebuilds from the current list without recomputing display names, unlike setData and
     * list-change events.
     */
    public void notifyDataSetChanged() {
        logTrace("MessageViewAttachmentsAdapter.notifyDataSetChanged()");
        refresh();
    }

    protected void fireItemClick(AttachmentItem item) {
        eventBus.getPublisher(AttachmentSelectListener.class).onAttachmentSelected(item);
    }

    /**
     * Runs r later on the handler's thread; background thumbnail results and settings-provider
     * callbacks come through here before touching views.
     */
    protected void postToUi(Runnable r) {
        this.handler.post(r);
    }

    /**
     * Adds or removes every item in the list, publishes a single selection change, then rebinds
     * all views so the checkboxes follow.
     */
    public void selectAll(boolean b) {
        for (AttachmentItem item : attachments) {
            if (b) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
        }

        eventBus.getPublisher(SelectionChangedListener.class).onSelectionChanged();

        this.refreshAll();
    }

    /**
     * Replaces the list, derives names and rebuilds; if the container has no width yet, the
     * rebuild waits for the width listener.
     */
    public void setData(AttachmentList attachments) {
        logTrace("MessageViewAttachmentsAdapter.setData() / { size = %s }",
                AppUtils.getItemCount(attachments));
        this.attachments = attachments;
        updateDisplayNames();
        refresh();
    }

    public LinearLayout getContainer() {
        return container;
    }

    /**
     * Inflates a label view and appends it directly to the container, between item rows.
     */
    public void addLabel(String text) {
        View labelView = AndroidUtils.inflateView(getContext(), R.layout.attachments_item_label,
                null, false);
        ViewBuilder.addView2(container, labelView);
        TextView label = (TextView) AndroidUtils.findViewByIdView(labelView, R.id.label);
        label.setText(text);
    }

    /**
     * Adds empty weighted cells until the row holds columns cells, so items in a partial row keep
     * the width they have in full rows: with 3 columns and i = 1, two placeholders are added. A
     * null or full row gets nothing.
     */
    public void fillPlaceholders(LinearLayout currentRow, int i, int columns) {
        if (currentRow == null) {
            return;
        }
        Context context = currentRow.getContext();
        while (i < columns) {
            LinearLayout placeHolderView = new LinearLayout(context);
            ViewBuilder.addView2(currentRow, placeHolderView)
                    .fillWidthWrapHeightDefault().setWeight(1).setBackgroundColor(-991008);
            ++i;
        }
    }

    public int getItemCount() {
        return attachments.size();
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * Returns a copy, so later selection changes do not alter the returned list.
     */
    public List<AttachmentItem> getSelectedList() {
        return AndroidUtils.copyList(selectedItems);
    }

    /**
     * The downloader queue's error takes precedence; the thumbnail load error is returned only
     * when the queue has none.
     */
    public Exception getError(AttachmentItem item) {
        Exception error = attachmentsManager.getError(item.attachment);
        if (error != null) {
            return error;
        }
        return item.error;
    }
}
