/*
 * XmlBeans element type giving access to a shape's fill style and line style.
 */
package app.ooxml;

import drawing.FillStyle;
import drawing.StyleProperties;

import org.apache.xmlbeans.XmlObject;

public interface ShapeProperties extends XmlObject {
    FillStyle getFillStyle();

    StyleProperties getLineStyle();
}
