/*
 * XmlBeans element type that declares nothing beyond what XmlObject provides.
 */
package app.ooxml;

import org.apache.xmlbeans.XmlObject;

public interface ShapeGeometry extends XmlObject {
}
