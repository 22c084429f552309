package android.support.v7.widget;

/**
 * Stand-in for the support library's DefaultItemAnimator (com.android.support is not served here):
 * the stand-in RecyclerView does not animate its items.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
