// Stand-in for the support-library LinearLayoutManager, which no registry serves:
// tells the stand-in RecyclerView to put one item in each row of a vertical list.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
