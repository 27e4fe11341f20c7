package counters;

/**
 * The state the counter widgets share, kept in WidgetState.counterState once the widgets are set up.
 */
public class CounterState {
}
