/*
 * Combines the platform SubMenu contract with MenuWrapper in one type.
 */
package app.core;

import android.view.SubMenu;

public interface SubMenuCompat
extends MenuWrapper,
SubMenu {
}
