/*
 * Binding subtype that adds no members or behavior of its own.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.binding.Binding;

public class RowBinding extends Binding {
}
