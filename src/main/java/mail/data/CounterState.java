package mail.data;

/**
 * counters.CounterState under the name the widget view manager creates it by.
 */
public class CounterState extends counters.CounterState {
}
