package observers;

/**
 * browser.BrowserListener under the name the file list adapter implements.
 */
public interface BrowserListener extends browser.BrowserListener {
}
