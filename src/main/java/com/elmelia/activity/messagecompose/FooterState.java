/*
 * Footer states; SignerListAdapter shows its footer row unless the state is None.
 */
package com.elmelia.activity.messagecompose;

public enum FooterState {
   None, More, Loading, Less
}
