/*
 * Reads an Android menu XML resource into a list of ToolbarItem objects with a pull-parser loop.
 * Top-level item tags become list entries; items inside a single nested menu are collected
 * separately and attached as subItems of the latest top-level item when that nested menu closes.
 * Deeper nesting is rejected, and parser errors surface as InflateException.
 */
package com.jalnetor.commons.toolbar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.InflateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuXmlParser {

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final String TITLE_ATTR = "title";
    private static final String ICON_ATTR = "icon";
    private static final String ID_ATTR = "id";
    private static final String SHOW_AS_ACTION_ATTR = "showAsAction";

    private static String getStringAttribute(Context context, XmlResourceParser parser, String attr) {
        // A reference such as @string/x yields a resource id, which is resolved through the
        // context; a literal value has id 0 and is returned as written, or null when the attribute
        // is absent.
        int attrRes = parser.getAttributeResourceValue(ANDROID_NAMESPACE, attr, 0);
        if (attrRes != 0) {
            return context.getString(attrRes);
        } else {
            return parser.getAttributeValue(ANDROID_NAMESPACE, attr);
        }
    }

    public static List<ToolbarItem> parseMenu(Context context, int menuRes) {
        List<ToolbarItem> items = new ArrayList<>();
        List<ToolbarItem> mutableSubItems = new ArrayList<>();

        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(menuRes);

            // The root menu tag raises depth to 1 (startDepth) and a submenu raises it to 2; for
            // example <menu><item A/><item B><menu><item C/></menu></item></menu> gives [A, B]
            // with B.subItems = [C], while a third nested menu throws.
            final int startDepth = 1;
            int depth = 0;
            int currentType;
            boolean finished = false;
            boolean addToSubItems = false;

            currentType = xml.getEventType();
            while (!finished) {
                switch (currentType) {
                    case XmlPullParser.START_TAG:
                        if (xml.getName().equals("item")) {
                            ToolbarItem item = new ToolbarItem();
                            item.id = xml.getAttributeResourceValue(ANDROID_NAMESPACE, ID_ATTR, 0);
                            // An item without showAsAction gets -1, whose bits are all set, so any
                            // flag test on it, such as PopupMenus.hasFlag with
                            // SHOW_AS_ACTION_ALWAYS, reports true.
                            item.showAsAction = xml.getAttributeIntValue(ANDROID_NAMESPACE, SHOW_AS_ACTION_ATTR, -1);
                            item.iconRes = xml.getAttributeResourceValue(ANDROID_NAMESPACE, ICON_ATTR, 0);
                            item.title = getStringAttribute(context, xml, TITLE_ATTR);
                            if (addToSubItems)
                                mutableSubItems.add(item);
                            else
                                items.add(item);
                        } else if (xml.getName().equals("menu")) {
                            depth++;
                            if (depth > startDepth + 1) {
                                throw new RuntimeException("Only one level of submenu supported.");
                            }
                            if (depth == startDepth + 1) {
                                addToSubItems = true;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (xml.getName().equals("menu")) {
                            --depth;
                            if (depth == startDepth) {
                                // end submenu
                                items.get(items.size() - 1).subItems = mutableSubItems;
                                mutableSubItems = new ArrayList<>();
                                addToSubItems = false;
                            }
                        }
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        finished = true;
                        break;
                }

                currentType = xml.next();
            }
        } catch (XmlPullParserException e) {
            throw new InflateException("Error inflating menu XML", e);

        } catch (IOException e) {
            throw new InflateException("Error inflating menu XML", e);

        } finally {
            // Closing in finally releases the resource parser both on success and when an
            // InflateException is thrown.
            if (xml != null)
                xml.close();
        }

        return items;
    }

    public boolean hasFlag(int showAsAction, int actionAlways) {
        // Bitwise test that is true when any bit of actionAlways is set in showAsAction; for
        // example 2 & 2 = 2 gives true and 1 & 2 = 0 gives false.
        return (showAsAction & actionAlways) != 0;
    }
}
