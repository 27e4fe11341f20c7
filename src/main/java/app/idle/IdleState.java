/*
 * Immutable pair of light and deep idle flags; isLight and isDeep return the same values as the
 * accessors.
 */
package app.idle;

public record IdleState(boolean light, boolean deep) {
	public boolean isLight() {
		return light;
	}

	public boolean isDeep() {
		return deep;
	}
}
