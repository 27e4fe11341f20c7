/*
 * Holds View visibility values for a layout whose behaviour follows the orientation reported by an
 * OrientationTracker. The tracker's landscape and portrait callbacks route into onMachineStart and
 * refresh. Public calls such as activate, pause, stop and resolve switch the primary and secondary
 * values, and most end by firing the ChangedEvent listener. Subclasses react through the empty
 * protected hooks.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.statistics.UsageStatistics;

public class VisibilityController {

	private int primaryValue = View.GONE;
	private int secondaryValue = View.GONE;
	private int tertiaryValue = View.GONE;
	private int savedValue = View.GONE;
	private int fallbackValue = View.GONE;
	/**
	 * isMachineBusy means landscape and isPending means portrait; onLandscape reapplies the active
	 * state and onPortrait resets.
	 */
	private OrientationTracker stateMachine = new OrientationTracker() {
		@Override
		protected void onLandscape() {
			onMachineStart();
		}

		@Override
		protected void onPortrait() {
			refresh();
		}
	};
	private boolean active;

	private void reset() {
		if (!isSecondaryOn()) {
			setPrimaryValue(View.VISIBLE);
			setSecondaryValue(View.VISIBLE);
		}

		if (isSecondaryOn()) {
			setPrimaryValue(View.VISIBLE);
			setSecondaryValue(View.VISIBLE);
		}

		notifyChanged();
	}

	private void setSavedValue(int value) {
		this.savedValue = value;
	}

	private void setSecondaryValue(int value) {
		this.secondaryValue = value;
		UsageStatistics.getInstance().onViewStateChanged(value);
	}

	/**
	 * Unlike the primary and secondary setters, this fires its hook only when the value really
	 * changes and reports nothing to UsageStatistics.
	 */
	private void setTertiaryValue(int value) {
		if (tertiaryValue != value) {
			tertiaryValue = value;
			onTertiaryChanged();
		}
	}

	private void setPrimaryValue(int value) {
		primaryValue = value;
		UsageStatistics.getInstance().onListStateChanged(value);
		onPrimaryChanged();
	}

	private void setFallbackValue(int value) {
		this.fallbackValue = value;
	}

	/**
	 * Landscape shows primary, fallback and secondary; portrait shows primary and hides the other
	 * two; tertiary becomes visible in either case.
	 */
	private void updateFromState() {
		if (isMachineBusy()) {
			setPrimaryValue(View.VISIBLE);
			setFallbackValue(View.VISIBLE);
			setSecondaryValue(View.VISIBLE);
		}

		if (isPending()) {
			setPrimaryValue(View.VISIBLE);
			setFallbackValue(View.GONE);
			setSecondaryValue(View.GONE);
		}

		setTertiaryValue(View.VISIBLE);

		notifyChanged();
	}

	private void notifyChanged() {
		AndroidUtils.getSettingsProvider().getListener(VisibilityEvents.ChangedEvent.class).onChanged();
	}

	private boolean isPending() {
		return stateMachine.isPortrait();
	}

	/**
	 * When active, the secondary is shown and the primary hidden; when inactive, the reverse.
	 */
	private void applyActive() {
		if (!isActive()) {
			setPrimaryValue(View.VISIBLE);
			setSecondaryValue(View.GONE);
		}

		if (isActive()) {
			setPrimaryValue(View.GONE);
			setSecondaryValue(View.VISIBLE);
		}

		notifyChanged();
	}

	protected void onPrimaryChanged() {
	}

	protected void onTertiaryChanged() {
	}

	protected void onActive() {
	}

	protected void onInactive() {
	}

	public void clearStates() {
		setTertiaryValue(View.GONE);
		setSavedValue(View.VISIBLE);
		notifyChanged();
	}

	/**
	 * Only portrait with the secondary hidden swaps to secondary shown and primary hidden; in
	 * landscape the values are left as they are.
	 */
	public void activate() {
		active = true;
		if (isMachineBusy()) {
			// skip
		}

		if (isPending()) {
			if (!isSecondaryOn()) {
				setPrimaryValue(View.GONE);
				setSecondaryValue(View.VISIBLE);
			}
		}

		onActive();
		notifyChanged();
	}

	protected void refresh() {
		reset();
		onStateChanged();
	}

	protected void onEnter() {
	}

	protected void deactivate() {
		active = false;
		onInactive();
	}

	/**
	 * Saved and tertiary values read as GONE whenever the primary is GONE, whatever is stored.
	 */
	public int getSavedValue() {
		if (getPrimaryValue() == View.GONE) {
			return View.GONE;
		}
		return savedValue;
	}

	public int getFallbackValue() {
		return secondaryValue;
	}

	public int getTertiaryValue() {
		if (getPrimaryValue() == View.GONE) {
			return View.GONE;
		}
		return tertiaryValue;
	}

	public int getPrimaryValue() {
		return primaryValue;
	}

	public int getDefaultValue() {
		return View.GONE;
	}

	protected void onStateChanged() {
	}

	public boolean isSavedOn() {
		return getSavedValue() == View.VISIBLE;
	}

	public boolean isSecondaryOn() {
		return secondaryValue == View.VISIBLE;
	}

	public boolean isMachineBusy() {
		return stateMachine.isLandscape();
	}

	public boolean isTertiaryOn() {
		return getTertiaryValue() == View.VISIBLE;
	}

	public boolean isPrimaryOn() {
		return primaryValue == View.VISIBLE;
	}

	public boolean isActive() {
		return active;
	}

	protected boolean isForcedOn() {
		return false;
	}

	/**
	 * Writes its decision into escape[0] rather than returning it. Take portrait with saved,
	 * primary and secondary visible. A first call shows tertiary and hides saved. A second call
	 * hides secondary and deactivates. A third call, with isForcedOn false, writes false.
	 */
	public void resolve(boolean[] escape) {
		if (isMachineBusy()) {
			if (isSavedOn()) {
				setTertiaryValue(View.VISIBLE);
				setSavedValue(View.GONE);
				onEnter();
				deactivate();
				notifyChanged();
				escape[0] = true;
				return;
			} else if (isForcedOn()) {
				escape[0] = true;
				return;
			} else {
				escape[0] = false;
				return;
			}
		} else if (isPending()) {
			if (isSavedOn()) {
				setTertiaryValue(View.VISIBLE);
				setSavedValue(View.GONE);
				onEnter();
				notifyChanged();
				escape[0] = true;
				return;
			} else if (isSecondaryOn()) {
				deactivate();
				setPrimaryValue(View.VISIBLE);
				setSecondaryValue(View.GONE);
				onStateChanged();
				notifyChanged();
				escape[0] = true;
				return;
			} else if (!isSecondaryOn()) {
				if (isForcedOn()) {
					escape[0] = true;
					return;
				}
			}
		}

		escape[0] = false;
	}

	/**
	 * Deactivates and runs onEnter before updateFromState, so those hooks run before the values
	 * are reapplied and broadcast.
	 */
	public void stop() {
		deactivate();
		onEnter();
		updateFromState();
		onStateChanged();
	}

	/**
	 * In portrait the primary returns and the secondary hides; landscape keeps its values, and
	 * either way the controller becomes inactive.
	 */
	public void pause() {
		if (isMachineBusy()) {
			// skip
		}

		if (isPending()) {
			setPrimaryValue(View.VISIBLE);
			setSecondaryValue(View.GONE);
		}

		deactivate();
		notifyChanged();
	}

	/**
	 * Asks the tracker to re-read the orientation; its overrides above route the result back into
	 * this class.
	 */
	public void startMachine() {
		stateMachine.updateOrientation();
	}

	public void restore() {
		updateFromState();
	}

	protected void onMachineStart() {
		applyActive();
		onStateChanged();
	}
}
