/*
 * XmlBeans record type that adds a getText accessor returning a String.
 */
package app.transfer.xml;

import org.apache.xmlbeans.XmlObject;

public interface XmlTextRecord extends XmlObject {
    String getText();
}
