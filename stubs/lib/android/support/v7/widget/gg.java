package android.support.v7.widget;

import android.view.View;

/** Stand-in for android.support.v7.widget.RecyclerView.ViewHolder under its short name. */
public abstract class gg extends RecyclerView.ViewHolder {
    public gg(View itemView) {
        super(itemView);
    }
}
