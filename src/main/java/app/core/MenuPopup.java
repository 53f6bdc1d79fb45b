/*
 * Abstract base for menu popups. It declares the configuration setters subclasses must supply and
 * fixes S, F and a as no-ops. It also provides a static helper that measures the widest menu row
 * and a check for visible icons. Clicks on a row are unwrapped from a header adapter and passed,
 * with this popup, to the adapter's Code_4 handler.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.B;
import androidx.appcompat.view.menu.D;
import androidx.appcompat.view.menu.S;
import androidx.appcompat.view.menu.V;
import androidx.appcompat.view.menu.Z;

public abstract class MenuPopup implements DismissableComponent, D, AdapterView.OnItemClickListener {

    public Rect epicenterBounds;

    abstract public void setForceShowIcon(boolean forceShow);

    abstract public void setVerticalOffset(int y);

    abstract public void setHorizontalOffset(int x);

    abstract public void setDropDownGravity(int gravity);

    abstract public void setOnDismissListener(PopupWindow.OnDismissListener listener);

    abstract public void setAnchorView(View anchor);

    abstract public void setModal(boolean modal);

    abstract public void setMenu(B menu);

    /**
     * These overrides are final, so subclasses cannot change them. S ignores its arguments, and F
     * and a always return false.
     */
    @Override
    public final void S(Context context, B menu) {}

    @Override
    public final boolean F(S menu) { return false; }

    @Override
    public final boolean a(S subMenu) { return false; }

    /**
     * Measures the width of the given {@link ListAdapter} and returns the
     * width in pixels, capped at maxWidth.
     */
    public static int measureContentWidth(ListAdapter adapter,
                                          Context context, int maxWidth) {
        // Menus don't tend to be long, so this is more sane than it looks.
        int width = 0;
        FrameLayout parent = null;
        View itemView = null;
        int itemType = 0;
        // Unspecified specs let each row report its natural width and height, not a size fitted to
        // a parent.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A convert view is reused only among rows of the same view type. A type change drops
            // it, so getView never gets a view of another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // The parent is created once, on the first row, so an empty adapter creates no view at
            // all and returns 0.
            if (parent == null) {
                parent = new FrameLayout(context);
            }

            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            // This stops at the first row that reaches maxWidth. With widths 120 and 300 and
            // maxWidth 250, the second row returns 250 and later rows are never measured.
            if (itemWidth >= maxWidth) {
                return maxWidth;
            } else if (itemWidth > width) {
                width = itemWidth;
            }
        }

        return width;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ListAdapter adapter = (ListAdapter) parent.getAdapter();
        // A list with headers or footers wraps its adapter in a HeaderViewListAdapter. The inner
        // adapter is unwrapped to reach its Code_4 handler.
        final Z dataAdapter = adapter instanceof HeaderViewListAdapter
                               ? (Z) ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                               : (Z) adapter;

        // The item comes from the outer adapter because position counts header rows, which the
        // wrapper maps to the right item.
        final MenuItem menuItem = (MenuItem) adapter.getItem(position);
        // The third argument is 4 when this popup is a V and 0 otherwise.
        dataAdapter.Code_4.j(menuItem, this, !(this instanceof V) ? 0 : 4);
    }

    public static boolean hasVisibleIcons(B menu) {
        final int count = menu.size();
        for (int i = 0; i < count; i++) {
            final MenuItem item = menu.getItem(i);
            // An item counts only if it is both visible and has an icon. A hidden item with an
            // icon is ignored, and an empty menu gives false.
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }

        return false;
    }
}
