/*
 * XmlBeans element type exposing two MarkerElement children: an axis marker and a marker.
 */
package app.ooxml;

import org.apache.xmlbeans.XmlObject;

public interface ChartElement extends XmlObject {
    MarkerElement getAxisMarker();

    MarkerElement getMarker();
}
