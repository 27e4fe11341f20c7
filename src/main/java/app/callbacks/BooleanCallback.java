package app.callbacks;

public interface BooleanCallback {
	void onValue(boolean value);
}
