/*
 * XmlBeans element type whose only accessor returns its ColorValue.
 */
package app.ooxml;

import drawing.ColorValue;

import org.apache.xmlbeans.XmlObject;

public interface ColorProperties  extends XmlObject {
    ColorValue getColor();
}
