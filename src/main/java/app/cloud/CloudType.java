/*
 * Numbers the four cloud services 0 to 3 and uses those numbers as indexes into parallel
 * display-name and key arrays.
 */
package app.cloud;

public class CloudType {
    public static final int DROPBOX = 0;
    public static final int BOX = 1;
    public static final int GOOGLE_DRIVE = 2;
    public static final int ONEDRIVE = 3;
    public static String[] names = new String[]{"Dropbox", "Box.com", "Google Drive", "OneDrive"};
    private static final String[] keys = new String[]{"dropbox", "box.com", "gdrive", "onedrive"};

    /**
     * index must be 0 to 3, e.g. GOOGLE_DRIVE (2) gives "gdrive"; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getKey(int index) {
        return keys[index];
    }

    public static String[] getKeys() {
        return keys;
    }

}
