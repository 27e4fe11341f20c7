/*
 * Holds two mutable static strings: a cloud preferences name and a user-agent value.
 */
package app.cloud;

public class CloudSettings {
    public static String PreferenceName = "cloud.preferences";
    public static String UserAgent = "Brightfield Apps";
}
