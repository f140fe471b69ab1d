/*
 * The player overlay's channel row holder as the click dispatcher reads it: only its position in
 * the adapter matters there. ChannelRowHolder implements it.
 */
package app.guide;

public interface ResultRowHolder {
    int getBindingAdapterPosition();
}
