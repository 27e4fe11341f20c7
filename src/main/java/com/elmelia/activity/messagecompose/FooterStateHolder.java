/*
 * Mutable FooterState wrapper, so holders can share and update one state in place.
 */
package com.elmelia.activity.messagecompose;

public class FooterStateHolder {
   public FooterStateHolder(FooterState state) {
      this.state = state;
   }

   public FooterState state;
}
