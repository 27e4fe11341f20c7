/*
 * Lets a thread block until a task result arrives. The task callback stores the response and sets
 * a flag under a lock, and waitCompletion waits on that lock until the flag is set. After that,
 * getResult returns the stored response.
 */
package com.elmelia.channels;

import com.elmelia.Packet;

public class SyncTaskCompleteListener implements OnTaskCompleteListener {
    private Packet _response;
    private Object _completion;
    private boolean _completed;

    public SyncTaskCompleteListener() {
        _completion = new Object();
    }

    public void waitCompletion() throws InterruptedException {
        synchronized (_completion) {
            // The result may already have arrived before waiting started.
            while (!_completed) {
                _completion.wait();
            }
        }
    }

    public Packet getResult() {
        return _response;
    }

    protected void setResult(Packet response) {
        _response = response;

        synchronized (_completion) {
            _completed = true;
            _completion.notifyAll();
        }
    }

    @Override
    public void onTaskComplete(Packet packet) {
        setResult(packet);
    }
}
