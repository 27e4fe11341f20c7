package com.elmelia.dependency;

import android.content.Context;

import com.elmelia.channels.MailService;
import com.elmelia.mail.SmtpSender;
import com.elmelia.models.AddressBook;
import com.elmelia.models.IAccountsService;
import com.elmelia.newmail.NewMailsRegistry;
import com.elmelia.preferences.RuleRepository;
import com.elmelia.preferences.RuleService;

/**
 * Shortcuts to the application-wide services bound in IocModule.
 */
public class Di {
    public static Context getAppContext() {
        return Di0.getAppContext();
    }

    public static IAccountsService getAccounts() {
        return Ioc.get(IAccountsService.class);
    }

    public static MailService getMailService() {
        return Ioc.get(MailService.class);
    }

    public static NewMailsRegistry getNewMailsRegistry() {
        return Ioc.get(NewMailsRegistry.class);
    }

    public static RuleService getRuleService() {
        return Ioc.get(RuleService.class);
    }

    public static RuleRepository getRuleRepository() {
        return Ioc.get(RuleRepository.class);
    }

    public static SmtpSender getSmtpSender() {
        return Ioc.get(SmtpSender.class);
    }

    public static AddressBook getAddressBook() {
        return Ioc.get(AddressBook.class);
    }
}
