/*
 * Static holders shared across the program: browserHelper is created once when the class loads,
 * and backgroundService stays null until it is assigned.
 */
package app.state;

import com.jalnetor.filebrowser.helpers.FileDisplayHelper;
import com.jalnetor.filebrowser.background.BackgroundWorker;

public class SharedState {
    public static final FileDisplayHelper browserHelper = new FileDisplayHelper();
    public static BackgroundWorker backgroundService;
}
