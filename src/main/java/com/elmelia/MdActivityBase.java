/*
 * An empty fragment base type, TypedFragment parameterized on MdActivity.
 */
package com.elmelia;

import com.jalnetor.activity.TypedFragment;
import com.elmelia.activity.MdActivity;

public class MdActivityBase extends TypedFragment<MdActivity> {

}
