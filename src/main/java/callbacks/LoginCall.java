package callbacks;

/**
 * Converter under the name the cloud login code implements.
 */
public interface LoginCall extends Converter {
}
