/*
 * Checks from time to time whether a given class can be loaded, saves the result and the check
 * date in preferences, and removes every visible account if the class is found. check is the entry
 * point. isCheckDue decides whether to run from the stored checkDate, and each run resets that
 * date to now.
 */
package com.elmelia;

import static com.jalnetor.commons.dependency.DependencyResolver.getInstance;

import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.preferences.Preferences;

import java.util.Date;

public class HackCheck {
	public String getClassName() {
		byte[] xx = { 91, 88, 95, 86, 89, 25, 100, 90, 86, 91, 94, 127, 88, 88, 92 };
		for (int i = 0; i < 15; i++) {
			// Each byte is XOR-ed with 0x37 to rebuild the class name string.
			xx[i] ^= 0x37;
		}
		String s = new String(xx);
		return s;
	}

	public boolean hasHackClass() {
		try {
			String s = getClassName();
			Class.forName(s);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public boolean isCheckDue() {
		Preferences p = Preferences.getCopy();
		// The first call only records the date, so no check happens until that date ages.
		if (p.checkDate == null) {
			p.checkDate = DateUtils.now();
			p.save();
			return false;
		}

		{
			// The check is due when the last one is more than three days old.
			Date d = DateUtils.certainDaysEarlier(3);
			if (p.checkDate.getTime() < d.getTime()) {
				return true;
			}
		}

		{
			// The check is also due when the stored date lies more than a day ahead, e.g. after
			// the device clock was moved back.
			Date d = DateUtils.certainDaysLater(1);
			if (p.checkDate.getTime() > d.getTime()) {
				return true;
			}
		}

		return false;
	}

	public void check() {
		if (!isCheckDue()) {
			return;
		}

		Preferences p = Preferences.getCopy();
		boolean hasHackClass = hasHackClass();
		p.hacked = hasHackClass;
		p.checkDate = DateUtils.now();
		p.save();

		if (hasHackClass) {
			AccountStore accounts = getInstance(AccountStore.class);
			for (AccountModel a : accounts.getVisibleAccounts()) {
				accounts.removeAccount(a);
			}
		}
	}
}
