package idle;

import app.idle.OnIdleModeChanged;

/**
 * OnIdleModeChanged under the name the connection code listens by.
 */
public interface IdleModeListener extends OnIdleModeChanged {
}
