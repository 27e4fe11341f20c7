package cloud;

/**
 * The base of the cloud services' constant sets.
 */
public interface CloudConstants {
}
