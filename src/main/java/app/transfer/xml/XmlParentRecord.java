/*
 * Memberless XmlObject subtype that XmlCountRecordBase extends with a long value.
 */
package app.transfer.xml;

import org.apache.xmlbeans.XmlObject;

public interface XmlParentRecord extends XmlObject {
}
