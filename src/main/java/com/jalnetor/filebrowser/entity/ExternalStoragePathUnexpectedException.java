/*
 * Checked exception for an unexpected external storage path. generate builds its message from the
 * caller's text plus the contents of the system mount table and the vold configuration, with CRLF
 * between sections.
 */
package com.jalnetor.filebrowser.entity;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

public class ExternalStoragePathUnexpectedException extends IOException {

    private static final long serialVersionUID = 4773154947847560754L;

    protected ExternalStoragePathUnexpectedException( String detailMessage ) {
        super( detailMessage );
    }

    /**
     * Scanner splits on whitespace, so tokens are joined by " | " and line structure is lost. A
     * file that cannot be read, such as a missing vold.fstab, leaves its section empty, and the
     * scanner is closed either way.
     */
    private static void appendFileContents( String fileName, StringBuilder sb ) {
        Scanner scanner = null;

        try {
            scanner = new Scanner( new File( fileName ) );

            while( scanner.hasNext() ) {
                String key = scanner.next();
                sb.append( key );
                sb.append( " | " );
            }

        } catch( IOException e ) {
            // Suppress.
        } finally {
            if( scanner != null ) {
                scanner.close();
            }
        }
    }

    public static ExternalStoragePathUnexpectedException generate( String msg ) {
        StringBuilder sb = new StringBuilder();

        sb.append( msg );
        sb.append( "\r\n" );

        sb.append( "mounts: " );

        appendFileContents( "/proc/mounts", sb );

        sb.append( "\r\n" );

        sb.append( "vold: " );
        appendFileContents( "/system/etc/vold.fstab", sb );

        return new ExternalStoragePathUnexpectedException( sb.toString() );
    }
}
