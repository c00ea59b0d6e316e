/*
 * Callback of type FloatingActionButton.a_2: when its a method receives the button, it sets the
 * button's horizontal translation to the bar's u value for the stored offset, then calls the
 * button's k with an empty a_2 callback and true.
 */
package appbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarFabListener extends FloatingActionButton.a_2 {
    public final BottomAppBar bar;
    /**
     * Offset handed to the bar's u each time a runs; it is fixed at construction.
     */
    public final int offset;

    public BottomAppBarFabListener(BottomAppBar bottomAppBar, int i) {
        this.bar = bottomAppBar;
        this.offset = i;
    }

    @Override // com.google.android.material.floatingactionbutton.FloatingActionButton.a_2
    public final void a(FloatingActionButton floatingActionButton) {
        floatingActionButton.setTranslationX(this.bar.u(this.offset));
        floatingActionButton.k(new FloatingActionButton.a_2() {
            @Override // com.google.android.material.floatingactionbutton.FloatingActionButton.a_2
            public final void b() {
            }
        }, true);
    }
}
