/*
 * Per-session holder. createdAt draws a fresh value from IdGenerator.nextId() for each new
 * instance. The account list starts empty, and both presenters start null.
 */
package app.session;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.IdGenerator;
import com.elmelia.models.SignatureText;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;

import java.util.List;

public class SessionState {
	public long createdAt = IdGenerator.nextId();
	public List<SignatureText> accounts = AndroidUtils.newArrayList();
	public MessageRecord presenter;
	public PartialMessage loginPresenter;
}
