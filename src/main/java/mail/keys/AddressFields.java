package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

/**
 * Key names for an address record; ALL_KEYS passes all five to AndroidUtils.arrayOf in declaration
 * order.
 */
public interface AddressFields {

	String	ID					= "id";
	String	TYPE				= "type";

	String	ADDRESS_STRING		= "addressString";
	String	EMAIL				= "email";
	String	IS_AUTO_CREATED		= "isAutoCreated";

	String[]	ALL_KEYS			= AndroidUtils.arrayOf( ID, TYPE, ADDRESS_STRING, EMAIL, IS_AUTO_CREATED );
}
