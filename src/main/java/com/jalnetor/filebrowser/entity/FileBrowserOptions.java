/*
 * Turns the extras of the launching intent into the browser's settings as public fields. Unset
 * extras fall back to defaults: display mode 3, both files and folders selectable, multi-select
 * on, no cloud opened at start. readFilters normalizes the content-type and extension filters that
 * matchesFilter later applies.
 */
package com.jalnetor.filebrowser.entity;

import android.content.Intent;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.helpers.SelectionHelper;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class FileBrowserOptions {
    public boolean cloudsDisabled;
    public String contentTypeFilter;
    public boolean multiSelect;
    public List<String> extensionFilters;
    public int displayMode;
    /**
     * Each options object gets its own SelectionHelper.
     */
    public SelectionHelper helper = new SelectionHelper();
    public boolean selectFiles;
    public boolean selectFolders;
    public String startFolder;
    public TextView pathView;
    public int openCloudOnStart;
    public String okButtonText;
    public String unableCheckOnNoDownloadableFiles;

    public FileBrowserOptions( Intent intent, TextView pathView ) {
        // Disable clouds
        this.cloudsDisabled = intent.getBooleanExtra( "com.jalnetor.filebrowser.extra.DISABLE_CLOUDS", false );
        this.displayMode = intent.getIntExtra( "com.jalnetor.filebrowser.extra.DISPLAY_MODE", 3 );
        // Bit 1 enables selecting files and bit 2 folders; the default 3 enables both.
        int selectionMode = intent.getIntExtra( "com.jalnetor.filebrowser.extra.SELECTION_MODE", 3 );

        this.selectFiles = (selectionMode & 1) != 0;
        this.selectFolders = (selectionMode & 2) != 0;

        this.multiSelect = intent.getBooleanExtra( "com.jalnetor.filebrowser.extra.MULTI_SELECT", true );
        // Must follow the displayMode read, because readFilters branches on it.
        readFilters( intent );
        this.startFolder = intent.getStringExtra( "com.jalnetor.filebrowser.extra.START_FOLDER" );
        this.pathView = pathView;
        this.openCloudOnStart = intent.getIntExtra( "com.jalnetor.filebrowser.extra.OPEN_CLOUD_ON_START",
                -2 );
        // Asking for any cloud at start re-enables clouds even when DISABLE_CLOUDS was set.
        if( this.openCloudOnStart != -2 ) {
            this.cloudsDisabled = false;
        }
        String okButtonText = intent.getStringExtra( "com.jalnetor.filebrowser.extra.OK_BUTTON_TEXT" );
        // A null or empty extra leaves okButtonText null.
        if( !StringUtils.isNullOrEmpty( okButtonText ) ) {
            this.okButtonText = okButtonText;
        }

        unableCheckOnNoDownloadableFiles = intent.getStringExtra(
                "com.jalnetor.filebrowser.extra._UNABLE_CHECK_ON_NO_DOWNLOADABLE_FILES" );
    }

    private void readFilters( Intent intent ) {
        // Display mode 2 drops every file filter.
        if( displayMode == 2 ) {
            this.contentTypeFilter = null;
            this.extensionFilters = null;
        } else {
            String contentTypes = intent.getStringExtra( "com.jalnetor.filebrowser.extra.FILTER_BY_CONTENT_TYPE" );
            if( !StringUtils.isNullOrEmpty( contentTypes ) ) {
                if( "*/*".equals( contentTypes ) ) {
                    contentTypes = null;
                } else if( contentTypes.endsWith( "/*" ) ) {
                    contentTypes = contentTypes.substring( 0, contentTypes.length() - 1 );
                }

            }
            this.contentTypeFilter = contentTypes;

            String extensions = intent.getStringExtra( "com.jalnetor.filebrowser.extra.FILTER_BY_EXTENSION" );
            this.extensionFilters = null;
            if( !StringUtils.isNullOrEmpty( extensions ) ) {
                String[] parts = StringUtils.split( extensions, "," );
                if( parts.length == 0 )
                    return;
                // Each comma-separated part is trimmed and given a leading dot; e.g. "jpg, png"
                // becomes [".jpg", ".png"].
                List<String> filters = AndroidUtils.newArrayList();
                for( String part : parts )
                    filters.add( "." + part.trim() );
                this.extensionFilters = filters;
            }
        }
    }

}
