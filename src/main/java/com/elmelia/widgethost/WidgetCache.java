/*
 * Map from a string key to a list of MailFolder entries, with lookup of one entry by email. Every
 * method holds the instance lock, and findWidget calls getWidgets under the same lock, which Java
 * allows because the lock is reentrant.
 */
package com.elmelia.widgethost;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;
import java.util.Map;

import mail.folders.MailFolder;

public class WidgetCache {
    private Map<String, List<MailFolder>> widgetsByKey = AndroidUtils.newHashMap();

    public synchronized List<MailFolder> getWidgets(String key) {
        return widgetsByKey.get(key);
    }

    /**
     * Returns null when the key is absent or no entry's email matches by AndroidUtils.equal; the
     * first match in list order wins.
     */
    public synchronized MailFolder findWidget(String key, String email) {
        List<MailFolder> widgets = getWidgets(key);
        if (widgets == null) {
            return null;
        }
        for (MailFolder widget : widgets) {
            if (AndroidUtils.equal(widget.email, email)) {
                return widget;
            }
        }
        return null;
    }

    public synchronized void remove(String key) {
        widgetsByKey.remove(key);
    }

    public synchronized void put(String key, List<MailFolder> widgets) {
        widgetsByKey.put(key, widgets);
    }

}
