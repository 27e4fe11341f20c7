package refs;

import holders.Holder;

/**
 * A value slot a callee fills for its caller.
 */
public class Ref<T> extends Holder<T> {
}
