/*
 * Declares MdFragment as an empty subclass of MdActivityBase that adds no behavior.
 */
package com.elmelia;

public class MdFragment extends MdActivityBase {
}
