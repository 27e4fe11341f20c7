package storage;

/**
 * com.elmelia.LocalStore under the name the embedded content code imports.
 */
public class LocalStore extends com.elmelia.LocalStore {
}
