/*
 * Callback receiving a newly chosen path along with the caller's opaque payload.
 */
package com.jalnetor.filebrowser.entity;

public interface PathListener {

    void onPathChanged( String path, Object payload );
}
