/*
 * Static helpers for the file browser: filtering names against FileBrowserOptions, sizing list
 * items, case-insensitive name ordering and layout measurement. matchesFilter reads the display
 * mode and the filters FileBrowserOptions derives from the launching intent. getFileNameComparator
 * builds on compareNamesIgnoreCase, and its comparator is cached in a static field.
 */
package com.jalnetor.filebrowser.commons;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;

import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.entity.FileBrowserOptions;
import com.jalnetor.filebrowser.preference.BrowserPreference;
import com.jalnetor.filebrowser.utils.DensityUtils;
import com.jalnetor.filebrowser.utils.FileBrowserDefaults;
import com.jalnetor.filebrowser.utils.FileNameUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import filebrowser.model.FolderItem;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public class FileBrowserUtils {
    /**
     * Two nulls count as the same path; otherwise the path strings must be equal.
     */
    public static boolean isSamePath( FolderItem p1, FolderItem p2 ) {
        if( p1 == null && p2 == null )
            return true;
        if( p1 == null || p2 == null )
            return false;
        return p1.path.equals( p2.path );
    }

    public static boolean matchesFilter( FileBrowserOptions options, boolean isFolder, String name ) {
        if( isFolder ) {
            // Folders are listed only in display modes 3 and 2.
            int mode = options.displayMode;
            return (mode == 3)
                    || (mode == 2);
        } else {
            // With no filter of either kind every file passes; otherwise a file passes if either
            // an extension suffix or the content type matches.
            if( options.contentTypeFilter == null && options.extensionFilters == null )
                return true;

            List<String> ex = options.extensionFilters;
            if( ex != null )
                for( String extension : ex )
                    if( name.endsWith( extension ) )
                        return true;

            if( options.contentTypeFilter != null ) {
                // The filter is a substring test; e.g. the filter "image/" matches a MIME type
                // such as image/png.
                String contenType = FileNameUtils.getMimeType( name );

                if( StringUtils.isNullOrEmpty( contenType ) ) {
                    return false;
                }

                return contenType.contains( options.contentTypeFilter );
            }
            return false;
        }
    }

    /**
     * Width is the widest text, drawn bold at the preferred text size, plus 73dp; an empty list
     * gives just 73dp. Height is 36dp on low-density screens and 35dp otherwise.
     */
    public static Point measureItemSize( List<String> texts ) {
        Paint paint = new Paint();
        paint.setTypeface( Typeface.DEFAULT_BOLD );
        paint.setTextSize( BrowserPreference.getInstance().getTextSize() );

        Point size = new Point();
        Rect bounds = new Rect();
        int x = 0;
        for( String text : texts ) {
            paint.getTextBounds( text, 0, text.length(), bounds );
            // size.x serves only as scratch here and is overwritten below.
            if( (size.x = bounds.width()) > x )
                x = size.x;
        }

        int width = DensityUtils.toPixels( 73 ) + x;
        int heightDp;
        int density = FileBrowserDefaults.getDensityDpi();

        if( density == DisplayMetrics.DENSITY_HIGH )
            heightDp = 35;
        else if( density == DisplayMetrics.DENSITY_LOW )
            heightDp = 36;
        else
            heightDp = 35;
        int height = DensityUtils.toPixels( heightDp );

        size.x = width;
        size.y = height;
        return size;
    }

    /**
     * Lowercases both names with the default locale and compares them char by char. When one name
     * is a prefix of the other, the shorter sorts first; e.g. "abc" vs "ABCD" gives -1. Results
     * are only -1, 0 or 1.
     */
    public static int compareNamesIgnoreCase( String p1, String p2 ) {
        final int rc = Math.min( p1.length(), p2.length() );
        String pL = p1.toLowerCase();
        String pR = p2.toLowerCase();

        for( int i = 0; i < rc; i++ ) {
            char cL = pL.charAt( i );
            char cR = pR.charAt( i );

            if( cL < cR )
                return -1;
            if( cL > cR )
                return 1;
        }
        int itog = pL.length() - pR.length();
        if( itog > 0 )
            itog = 1;
        else if( itog < 0 )
            itog = -1;

        return itog;
    }

    // Walks up to the browser's main layout and returns the screen height left over below it.
    public static int getBottomPadding( View view ) {
        // Stops at the layout with the main id, or at the topmost View if that id is never found.
        do {
            ViewParent parent = view.getParent();
            if( !(parent instanceof View) || parent == null )
                break;
            view = (View) parent;
        } while( view.getId() != R.id.fbrowse_layout_main );

        int top = view.getTop();
        if( top > 0 ) {
            int displayHeight = FileBrowserDefaults.getDisplayMetrics().heightPixels;
            int filebrowserHeight = view.getMeasuredHeight();
            // Example: display 1920px, layout measured 1500px, top 200 gives 420; a layout at the
            // top or at full height gives 0.
            if( top > 0 && displayHeight > filebrowserHeight )
                return displayHeight - filebrowserHeight;
        }
        return 0;
    }

    private static Comparator<File> fileNameComparator;

    public static Comparator<File> getFileNameComparator() {
        // Created on first call and then shared by every caller.
        if( fileNameComparator == null )
            fileNameComparator = new Comparator<File>() {
                @Override
                public int compare( File lhs, File rhs ) {
                    boolean isRhsDir = rhs.isDirectory();
                    boolean isLhsDir = lhs.isDirectory();

                    // Directories sort before files: rhs a directory and lhs a file gives 1, and
                    // the reverse gives -1. Two of the same kind are ordered by name.
                    if( isRhsDir )
                        if( !isLhsDir )
                            return 1;
                    if( isRhsDir == isLhsDir )
                        return FileBrowserUtils.compareNamesIgnoreCase( lhs.getName(), rhs.getName() );
                    return -1;
                }
            };
        return fileNameComparator;
    }

}
