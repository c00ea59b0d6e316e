/*
 * XmlBeans type exposing one long value through getValue beyond XmlObject.
 */
package app.transfer.xml;

import org.apache.xmlbeans.XmlObject;

public interface XmlCountRecord extends XmlObject {
    long getValue();
}
