package com.jalnetor.ui;

public class UpdateChain {
    private Observable2<?>[] sources;
    private Runnable action;

    public UpdateChain setSources(Observable2<?>... sources) {
        this.sources = sources;
        return this;
    }

    public void dispatch(Runnable action) {
        this.action = action;

        for (Observable2<?> source : sources) {
            source.addListener(this.action);
        }

        // Runs once right away so the action sees the current values, then again on every change
        // of any source.
        this.action.run();
    }
}
