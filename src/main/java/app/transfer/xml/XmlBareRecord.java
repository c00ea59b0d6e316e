/*
 * Marker XmlBeans type adding no members beyond those of XmlObject.
 */
package app.transfer.xml;

import org.apache.xmlbeans.XmlObject;

public interface XmlBareRecord extends XmlObject {
}
