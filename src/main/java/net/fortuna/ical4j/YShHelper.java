/*
 * Compares iCal4j components and properties by containment. Every property, or every parameter, of
 * the first argument must have an equal counterpart in the second. Names, and for properties also
 * values, are compared before that scan.
 */
package net.fortuna.ical4j;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.AbstractCollection;
import java.util.Iterator;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.Property;

public class YShHelper {

	public static boolean componentEqual(Component a, Component b) {
		if (!StringUtils.equals(a.getName(), b.getName())) {
			return false;
		}

		AbstractCollection acl1 = a.getProperties();
		AbstractCollection acl2 = b.getProperties();

		Iterator iterator1 = acl1.iterator();
		// The check is one-way: extra properties in b are ignored, so componentEqual(a, b) can be
		// true while componentEqual(b, a) is false. Two equal properties in a may both match the
		// same property of b.
		while (iterator1.hasNext()) {
			Property property1 = (Property) iterator1.next();
			// Restarting the inner iterator for each outer element makes the scan quadratic in the
			// property counts.
			Iterator iterator2 = acl2.iterator();

			boolean found = false;
			while (iterator2.hasNext() && !found) {
				Property element2 = (Property) iterator2.next();
				// This uses Property.equals, not propertyEqual below.
				found = element2.equals(property1);
			}
			if (!found) {
				return false;
			}
		}

		return true;
	}

	public static boolean propertyEqual(Property a, Property b) {
		if (!StringUtils.equals(a.getName(), b.getName())) {
			return false;
		}
		if (!StringUtils.equals(a.getValue(), b.getValue())) {
			return false;
		}

		ParameterList acl1 = a.getParameters();
		ParameterList acl2 = b.getParameters();

		// The same one-way containment check as in componentEqual, applied to the parameter lists.
		Iterator iterator1 = acl1.iterator();
		while (iterator1.hasNext()) {
			Parameter property1 = (Parameter) iterator1.next();
			Iterator iterator2 = acl2.iterator();

			boolean found = false;
			while (iterator2.hasNext() && !found) {
				Parameter element2 = (Parameter) iterator2.next();
				found = element2.equals(property1);
			}
			if (!found) {
				return false;
			}
		}

		return true;
	}
}
