/*
 * Validates text typed into an auto-complete field. Text is accepted when the address book knows
 * it as a group name, or when the first address parsed from it contains an at sign. Null, empty or
 * unparseable text is rejected, and fixText replaces rejected text with an empty string.
 */
package address;

import android.widget.AutoCompleteTextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.addressbook.GroupStore;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressValidator implements AutoCompleteTextView.Validator {
	private GroupStore addressBook = DependencyLocator.getInstance3(GroupStore.class);

	@Override
	public boolean isValid(final CharSequence text) {
		try {
			String s = AndroidUtils.toStringOrNull(text);
			if (AndroidUtils.isEmptyString(s)) {
				return false;
			}

			// A group name is checked before any parsing, so group names that are not valid
			// addresses still pass.
			if (addressBook.getByName(s) != null) {
				return true;
			}

			// A parse error goes to the catch below and counts as invalid. For a list such as
			// "a@b, c", only the first address is checked.
			InternetAddress[] addrs = InternetAddress.parse(s);
			if (AndroidUtils.isEmptyArray(addrs)) {
				return false;
			}

			InternetAddress a = addrs[0];
			return StringUtils.contains(a.getAddress(), "@");
		} catch (AddressException ignored) {
		}

		return false;
	}

	@Override
	public CharSequence fixText(final CharSequence invalidText) {
		return "";
	}

}
