/*
 * The rubrique live row's card holder as the click dispatcher reads it: only its position in the
 * adapter matters there. ItemHolder implements it.
 */
package app.guide;

public interface MediaRowHolder {
    int getBindingAdapterPosition();
}
