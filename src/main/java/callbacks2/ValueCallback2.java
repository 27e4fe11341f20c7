/*
 * Callback that receives an int flag and an untyped title.
 */
package callbacks2;

public interface ValueCallback2 {
    void onValue(int flag, Object title);
}
