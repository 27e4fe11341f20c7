package com.elmelia.autocompletion;

/**
 * Registered as a singleton by ElmeliaDependencies; no caller asks it for anything, since the
 * completion's photos live in ContactPhotoCache and its contacts in ContactsCache.
 */
public class AutoCompletionCache {
}
