package m1;

import android.view.View;

import views.ViewFinder;

/** The view bindings' child lookup under the name that the bindings call it by. */
public final class b_2 {

    private b_2() {
    }

    public static <T extends View> T z(View rootView, int id) {
        return ViewFinder.findChildViewById(rootView, id);
    }
}
