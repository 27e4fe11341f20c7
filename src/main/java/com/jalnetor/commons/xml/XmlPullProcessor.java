package com.jalnetor.commons.xml;

import com.elmelia.XmlPullReader;

/**
 * The pull-parser document walker (XmlPullReader) for a service's XML answer.
 */
public abstract class XmlPullProcessor extends XmlPullReader {
}
