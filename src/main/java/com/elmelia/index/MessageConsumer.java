/*
 * Callback taking index documents through accept, plus complete; both may throw.
 */
package com.elmelia.index;

public interface MessageConsumer {
    void complete() throws Exception;

    void accept(IndexDocument doc) throws Exception;
}
