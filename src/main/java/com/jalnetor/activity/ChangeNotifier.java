package com.jalnetor.activity;

/**
 * Another name for the activity's bus (ActivityBus), as one part of the screen knows it.
 */
public interface ChangeNotifier extends FragmentHost {
}
