/* Stand-in for the appcompat cascading menu popup (shrunk name l.f_2): its shown levels, the top menu first. */
package l;

import java.util.ArrayList;

public final class f_2
{
	public final ArrayList<e_2> shown = new ArrayList<>();
	/** True while a submenu closes without its exit animation. */
	public boolean B;

	/**
	 * Only records a level, unlike appcompat's cascading popup, which also builds and shows a
	 * window for the menu.
	 */
	public e_2 show(j_2 menu)
	{
		e_2 level = new e_2(menu);
		shown.add(level);
		return level;
	}

	public int indexOf(j_2 menu)
	{
		for (int i = 0; i < shown.size(); i++)
			if (shown.get(i).b == menu)
				return i;
		return -1;
	}

	/** Removes the level of the menu and every deeper level. */
	public void close(j_2 menu)
	{
		int i = indexOf(menu);
		if (i >= 0)
			shown.subList(i, shown.size()).clear();
	}
}
