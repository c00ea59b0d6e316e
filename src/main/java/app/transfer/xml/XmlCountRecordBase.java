/*
 * Parent record type that also exposes a long value through getValue.
 */
package app.transfer.xml;

public interface XmlCountRecordBase extends XmlParentRecord {
    long getValue();
}
