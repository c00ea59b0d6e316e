/*
 * XmlBeans element type whose only accessor returns its BodyStyle.
 */
package app.ooxml;

import drawing.BodyStyle;

import org.apache.xmlbeans.XmlObject;

public interface TextAnchor extends XmlObject {
    BodyStyle getBodyStyle();
}
