/*
 * Callback that reports which action was clicked, by its integer position.
 */
package co.mobiwise.library;

public interface OnActionClickedListener {
    void onActionClicked(int position);
}
