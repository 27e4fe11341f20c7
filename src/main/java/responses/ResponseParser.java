package responses;

/**
 * The bundle field readers and writers of serialization.ResponseParser under the name the
 * service client uses.
 */
public class ResponseParser extends serialization.ResponseParser {
}
