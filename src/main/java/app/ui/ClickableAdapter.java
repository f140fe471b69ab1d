/*
 * An adapter whose row clicks ClickDispatcher forwards to listener, the callback the adapter was
 * built with. MultiTypeAdapter is one.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Object listener;
}
