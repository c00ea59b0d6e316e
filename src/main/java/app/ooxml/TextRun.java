/*
 * XmlBeans text run type exposing its run properties as a MarkerElement and its text style.
 */
package app.ooxml;

import drawing.StyleProperties;

import org.apache.xmlbeans.XmlObject;

public interface TextRun extends XmlObject {
    MarkerElement getRunProperties();

    StyleProperties getTextStyle();
}
