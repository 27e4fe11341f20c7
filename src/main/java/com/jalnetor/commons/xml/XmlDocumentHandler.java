package com.jalnetor.commons.xml;

import com.elmelia.XmlPullReader;

/**
 * The pull-parser document walker (XmlPullReader) under the name import and backup parsers use.
 */
public abstract class XmlDocumentHandler extends XmlPullReader {
}
