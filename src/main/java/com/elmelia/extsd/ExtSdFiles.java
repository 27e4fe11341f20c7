/*
 * Empty subclass of AppUtils that adds no members of its own.
 */
package com.elmelia.extsd;

import com.jalnetor.commons.utils.AppUtils;

public class ExtSdFiles extends AppUtils {
}
