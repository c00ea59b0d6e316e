/*
 * Concrete row factory that keeps a reference to its FileSelectorV10Activity; creating the view
 * holders is inherited from FileRowFactory.
 */
package app.fileselect;

import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;

public final class ActivityFileRowFactory extends FileRowFactory {
    public final FileSelectorV10Activity activity;

    public ActivityFileRowFactory(FileSelectorV10Activity activity) {
        super();
        this.activity = activity;
    }
}
