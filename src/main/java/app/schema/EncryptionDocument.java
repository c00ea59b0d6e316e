/*
 * XMLBeans document interface whose one accessor returns the EncryptionInfo element; its
 * SchemaType is looked up once when the interface is initialized.
 */
package app.schema;

import androidx.appcompat.widget.x0_2;

import java.lang.ref.SoftReference;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlObject;

public interface EncryptionDocument extends XmlObject {
   SchemaType type = (SchemaType) x0_2.q(EncryptionDocument.class, "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078", "encryptione8b3doctype");

   EncryptionInfo getEncryptionInfo();

   final class SchemaLoaderCache {
      /**
       * Soft reference, so a cached loader can be reclaimed under memory pressure.
       */
      public static SoftReference<SchemaTypeLoader> loaderRef;
   }
}
