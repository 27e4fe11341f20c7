/*
 * Adds one action as a listener to each ListenableValue source and runs it once immediately;
 * setSources must be called before dispatch.
 */
package com.jalnetor.ui;

public class UpdateChain {
    private ListenableValue<?>[] sources;
    private Runnable action;

    public UpdateChain setSources(ListenableValue<?>... sources) {
        this.sources = sources;
        return this;
    }

    public void dispatch(Runnable action) {
        this.action = action;

        for (ListenableValue<?> source : sources) {
            source.addListener(this.action);
        }

        this.action.run();
    }
}
