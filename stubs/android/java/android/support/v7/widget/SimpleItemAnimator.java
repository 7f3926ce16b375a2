// Stand-in for the support-library SimpleItemAnimator, which no registry serves:
// the stand-in RecyclerView does not animate, so this only keeps the setting.
package android.support.v7.widget;

/**
 * This class is concrete, while the library's SimpleItemAnimator is abstract.
 */
public class SimpleItemAnimator extends RecyclerView.ItemAnimator {

    private boolean supportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        this.supportsChangeAnimations = supportsChangeAnimations;
    }
}
