/*
 * Implements StringResolver by resolving a resource id through AppUtils.formatStringWithProduct.
 */
package com.elmelia;

import com.elmelia.utils.AppUtils;

public class ResourceStringProvider implements StringResolver {
	@Override
	public String getString(int resourceId) {
		return AppUtils.formatStringWithProduct(resourceId);
	}

}
