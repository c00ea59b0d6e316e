/*
 * XmlBeans element type that publishes its SchemaType as a constant. It also keeps a lazily built,
 * softly cached schema type loader for its own class loader.
 */
package app.ooxml;

import androidx.appcompat.widget.x0_2;

import java.lang.ref.SoftReference;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface DrawingElement extends XmlObject {
    /**
     * The schema type is resolved once, when the interface is initialized, from this class, a
     * schema system name and a type name passed to x0_2.q.
     */
    SchemaType SCHEMA_TYPE = (SchemaType) x0_2.q(DrawingElement.class, "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443", "ctdrawing2748type");

    static final class DrawingElementLoader {
        /**
         * This reference is null until the first getTypeLoader call.
         */
        public static SoftReference<SchemaTypeLoader> loaderRef;

        // The loader is held softly so it can be reclaimed and rebuilt on demand.
        public static synchronized SchemaTypeLoader getTypeLoader() {
            SoftReference<SchemaTypeLoader> ref = DrawingElementLoader.loaderRef;
            SchemaTypeLoader loader;
            if (ref == null) {
                loader = null;
            } else {
                loader = ref.get();
            }
            // An absent reference on the first call, or one the collector has cleared, both leave
            // loader null. Either case builds a fresh loader and caches it again. The method is
            // synchronized, so concurrent callers share one cached loader.
            if (loader == null) {
                loader = XmlBeans.typeLoaderForClassLoader(DrawingElement.class.getClassLoader());
                DrawingElementLoader.loaderRef = new SoftReference<>(loader);
            }
            return loader;
        }
    }
}
