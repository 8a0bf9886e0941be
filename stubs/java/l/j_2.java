/* Stand-in for the appcompat menu (shrunk name l.j_2), shown as one level of a cascading popup (l.f_2). */
package l;

public final class j_2
{
	public final f_2 popup;
	public final j_2 parent;

	public j_2(f_2 popup_, j_2 parent_)
	{
		popup = popup_;
		parent = parent_;
	}

	/** Closes this menu and the submenus opened from it, and with closeAllMenus the menus above it too. */
	public void c(boolean closeAllMenus)
	{
		popup.close(this);
		if (closeAllMenus && parent != null)
			parent.c(true);
	}

	/** Performs an item: an item with a submenu opens it; any other item closes the menus unless flag 4 is set. */
	public boolean p(k_2 item, Object presenter, int flags)
	{
		// Has no enabled check: appcompat's menu returns false for a disabled item, while this
		// stub still opens its submenu and returns true.
		if (item.hasSubMenu())
			popup.show(item.subMenu);
		else if ((flags & 4) == 0)
			c(true);
		return true;
	}
}
