package listeners;

/**
 * batch.ActionListener under the name the storage dialog imports.
 */
public interface ActionListener<T> extends batch.ActionListener<T> {
}
