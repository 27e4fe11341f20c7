/*
 * Offers ten scale choices, from 10% to 100%, for an image attachment. When one is picked, the
 * image is resized, the bitmap is saved to a new attachment file, and the attachment is pointed at
 * that file. Scaling always starts from the attachment's first, unscaled content (originalUri), so
 * repeated rescaling does not compound. Each earlier scaled file is released when it is replaced.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ImageDocument;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;

import java.io.IOException;
import java.util.List;

import events.OnContentChanged;

public class ImageResizer {
    public static ImageDocument openImage(String contentUri) {
        final ImageDocument img = new ImageDocument();
        img.open(contentUri);
        return img;
    }

    /**
     * Opens the scale dialog on the attachment's original content and, on a pick, swaps in the
     * scaled file and refreshes the adapter.
     */
    public static void chooseImageSize(final Activity activity, final BaseAdapter adapter, final Attachment2 attachment) {
        ScaleListener listener = new ScaleListener() {
            @Override
            public void onScaled(int scalePercent, Bitmap bitmap) {
                attachment.scalePercent = scalePercent;

                AttachmentFiles.AttachmentPaths paths = AttachmentFiles.createAttachmentFile();

                try {
                    AppUtils.saveBitmap(bitmap, paths.file);
                } catch (IOException e) {
                    // Save failures are rethrown unchecked, before the attachment is modified.
                    throw new RuntimeException(e);
                }

                String fileToRelease = null;

                // The first scale records the unscaled content as originalUri. Later scales
                // release the previous scaled file, and the original itself is never released
                // here.
                if (attachment.originalUri == null) {
                    attachment.originalUri = attachment.contentUri;
                } else {
                    fileToRelease = attachment.contentUri;
                }

				if (AndroidUtils.isNotEmptyString(fileToRelease)) {
					Attachment2.releaseContent(fileToRelease);
				}
                
                attachment.contentUri = paths.name;
                adapter.notifyDataSetChanged();
            }
        };
        // Falls back to contentUri when the attachment has never been scaled.
        String originalUri = attachment.originalUri;
        if (originalUri == null) {
            originalUri = attachment.contentUri;
        }
        showScaleOptions(activity, originalUri, listener);

    }

    public interface ScaleListener {
        void onScaled(int scalePercent, Bitmap bitmap);
    }

    public static void showScaleOptions(final Activity activity, String contentUri,
                                        final ScaleListener listener) {
        final ImageDocument img = openImage(contentUri);

        final List<String> items = AndroidUtils.newArrayList();

        int w = img.getWidth();
        int h = img.getHeight();

        // Labels show height before width, rounded down to multiple of 10. For a 1234 wide by 987
        // high image at 30%: 987*0.3 = 296.1 becomes 290, and 1234*0.3 = 370.2 becomes 370, giving
        // "30% (290 x 370)".
        for (int i = 0; i < 10; i++) {
            int percent = percentForIndex(i);
            float fraction = ((float) percent) / 100;
            int a = ((int) (h * fraction)) / 10 * 10;
            int b = ((int) (w * fraction)) / 10 * 10;
            items.add(String.format("%s%% (%s x %s)", percent, a, b));
        }

        android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                // The chosen row index maps back through percentForIndex, so it matches the label
                // built at the same index; the actual resize uses the unrounded sizes.
                int percent = percentForIndex(which);
                float fraction = ((float) percent) / 100;
                float finalHeight = img.getHeight() * fraction;
                float finalWidth = img.getWidth() * fraction;

                // resize takes height first, then width.
                img.resize(finalHeight, finalWidth);
                Bitmap bitmap = img.toBitmap();
                listener.onScaled(percent, bitmap);

                // Notifies the activity's OnContentChanged observers after the listener has
                // updated the attachment.
                AndroidUtils.getActivityHelper(activity).observe(OnContentChanged.class).onChanged();
            }
        };
        AppUtils.showChoiceDialog(activity, (List) AndroidUtils.castUnchecked(items), onClickListener);
    }

    /**
     * Index 0 gives 10% and index 9 gives 100%.
     */
    private static int percentForIndex(int i) {
        return (i + 1) * 10;
    }
}
