// Stand-in for the support-library RecyclerView, which no registry serves: a vertical
// LinearLayout that builds and binds one ViewHolder per adapter item, laid out in
// horizontal rows of the layout manager's span count. It does not recycle or scroll.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support-library RecyclerView, a ViewGroup that creates and binds holders only for
 * items on screen and recycles them while scrolling, this stub is a LinearLayout that keeps a
 * holder and view for every adapter item.
 */
public class RecyclerView extends LinearLayout {

    private final List<ViewHolder> holders = new ArrayList<>();
    /**
     * The real view's default animator animates adds, removes and changes; this one animates
     * nothing.
     */
    private final ItemAnimator itemAnimator = new SimpleItemAnimator();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private boolean rebuilding;
    private boolean rebuildAgain;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attached.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null && !adapter.attached.contains(this)) {
            adapter.attached.add(this);
        }
        holders.clear();
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    /** Like the real view's first layout, shows items that the adapter got before any notify. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter != null && layoutManager != null && holders.size() != adapter.getItemCount()) {
            rebuild();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Re-binds the holder at the position, or rebuilds everything if the items no longer match. */
    void itemChanged(int position) {
        if (rebuilding || adapter == null || layoutManager == null
                || holders.size() != adapter.getItemCount()
                || position < 0 || position >= holders.size()
                || holders.get(position).viewType != adapter.getItemViewType(position)) {
            rebuild();
            return;
        }
        // The real notifyItemChanged only schedules a re-bind for the next layout pass; here the
        // holder is bound again at once, inside the notify call.
        adapter.bind(holders.get(position), position);
    }

    /** Lays out a holder for every item, reusing the holder already at a position when its type still fits. */
    void rebuild() {
        if (rebuilding) {
            rebuildAgain = true;
            return;
        }
        rebuilding = true;
        try {
            do {
                rebuildAgain = false;
                fill();
            } while (rebuildAgain);
        } finally {
            rebuilding = false;
        }
    }

    private void fill() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof ViewGroup) {
                ((ViewGroup) row).removeAllViews();
            }
        }
        removeAllViews();
        if (adapter == null || layoutManager == null) {
            holders.clear();
            return;
        }
        int count = adapter.getItemCount();
        int span = Math.max(1, layoutManager.spanCount());
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        LinearLayout row = null;
        for (int position = 0; position < count; position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = position < old.size() ? old.get(position) : null;
            if (holder == null || holder.viewType != viewType) {
                holder = adapter.onCreateViewHolder(this, viewType);
                holder.viewType = viewType;
            }
            holders.add(holder);
            if (position % span == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(span);
                addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(holder.itemView, rowParams(holder.itemView, span));
            adapter.bind(holder, position);
        }
    }

    private static LinearLayout.LayoutParams rowParams(View itemView, int span) {
        ViewGroup.LayoutParams given = itemView.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (given instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) given;
        } else if (given instanceof MarginLayoutParams) {
            params = new LinearLayout.LayoutParams((MarginLayoutParams) given);
        } else if (given != null) {
            params = new LinearLayout.LayoutParams(given);
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (span > 1) {
            params.width = 0;
            params.weight = 1;
        }
        return params;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> attached = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(attached)) {
                // The real notifyDataSetChanged requests a layout, while this stub rebuilds every
                // row synchronously within the call.
                view.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : new ArrayList<>(attached)) {
                view.itemChanged(position);
            }
        }

        @SuppressWarnings("unchecked")
        final void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        public boolean canScrollVertically() {
            return false;
        }

        int spanCount() {
            return 1;
        }
    }

    public abstract static class ItemAnimator {
    }
}
