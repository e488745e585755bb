package android.support.v7.widget;

import android.view.ViewGroup;

/** Stand-in for android.support.v7.widget.RecyclerView.Adapter under its short name, whose subclasses override the one-letter hooks. */
public abstract class fg<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** getItemCount */
    public abstract int a();

    /** onCreateViewHolder */
    public abstract VH a(ViewGroup parent, int viewType);

    /** onBindViewHolder */
    public abstract void a(VH holder, int position);

    @Override
    public int getItemCount() {
        return a();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        a(holder, position);
    }
}
