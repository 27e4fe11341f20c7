package com.jalnetor.commons.xml;

import com.elmelia.XmlPullReader;

/**
 * The pull-parser document walker (XmlPullReader) for a web service's XML response.
 */
public abstract class XmlResponseHandler extends XmlPullReader {
}
