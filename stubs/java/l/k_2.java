/* Stand-in for the appcompat menu item (shrunk name l.k_2): whether it is enabled, and its submenu. */
package l;

public final class k_2
{
	public boolean enabled = true;
	public j_2 subMenu;

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean hasSubMenu()
	{
		return subMenu != null;
	}
}
