/*
 * XmlBeans marker element type with show, hide, reset and clear operations and with index, level
 * and start and end time accessors. MarkerElementFactory creates empty instances of MARKER_TYPE
 * through a softly cached schema type loader, which is rebuilt whenever the cached one has been
 * cleared.
 */
package app.ooxml;

import androidx.appcompat.widget.x0_2;

import java.lang.ref.SoftReference;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface MarkerElement extends XmlObject {
    SchemaType MARKER_TYPE = (SchemaType) x0_2.q(MarkerElement.class, "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443", "ctmarkeree8etype");

    void clearMarker();

    long getEndTime();

    int getIndex();

    int getLevel();

    long getStartTime();

    void hide();

    void reset();

    void show();

    public static final class MarkerElementFactory {
        public static SoftReference<SchemaTypeLoader> loaderRef;

        // The loader is held softly so it can be reclaimed and rebuilt on demand.
        public static MarkerElement create() {
            SchemaTypeLoader loader;
            // The lock covers only the cache read and refresh, so newInstance runs outside it. It
            // uses the local loader variable, which keeps the loader strongly reachable until the
            // instance is created.
            synchronized (MarkerElementFactory.class) {
                SoftReference<SchemaTypeLoader> ref = MarkerElementFactory.loaderRef;
                if (ref == null) {
                    loader = null;
                } else {
                    loader = ref.get();
                }
                if (loader == null) {
                    loader = XmlBeans.typeLoaderForClassLoader(MarkerElement.class.getClassLoader());
                    MarkerElementFactory.loaderRef = new SoftReference<>(loader);
                }
            }
            // The null argument passes no XmlOptions, so the instance is created with default
            // options.
            return (MarkerElement) loader.newInstance(MarkerElement.MARKER_TYPE, null);
        }
    }
}
