// Stand-in for androidx.core.app.RemoteInput: hands on to the platform RemoteInput.
package androidx.core.app;

import android.content.Intent;
import android.os.Bundle;

public class RemoteInput {
	final android.app.RemoteInput platform;

	RemoteInput(android.app.RemoteInput platform) {
		this.platform = platform;
	}

	public static Bundle getResultsFromIntent(Intent intent) {
		return android.app.RemoteInput.getResultsFromIntent(intent);
	}

	public String getResultKey() {
		return platform.getResultKey();
	}

	public static class Builder {
		private final android.app.RemoteInput.Builder platform;

		public Builder(String resultKey) {
			platform = new android.app.RemoteInput.Builder(resultKey);
		}

		public Builder setLabel(CharSequence label) {
			platform.setLabel(label);
			return this;
		}

		public Builder setChoices(CharSequence[] choices) {
			platform.setChoices(choices);
			return this;
		}

		public Builder setAllowFreeFormInput(boolean allowFreeFormTextInput) {
			platform.setAllowFreeFormInput(allowFreeFormTextInput);
			return this;
		}

		public RemoteInput build() {
			return new RemoteInput(platform.build());
		}
	}
}
