/*
 * Adds nothing to TextBinding; CheckBoxBinding extends it.
 */
package com.jalnetor.commons.binding;

public class TextBindingBase extends TextBinding {
}
