package json;

import app.json.JsonUtils;

/**
 * The JSON field readers under the name the SaneBox client uses.
 */
public class JsonFields extends JsonUtils {
}
