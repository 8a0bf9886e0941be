/*
 * Builds a top menu whose opened item's submenu is shown, then sends hover events for another item
 * through the hover listener. After each idle of 250, which is longer than the listener's 200 ms
 * delay, it checks which levels remain and that B stayed false.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.List;

public class SubmenuHoverTest extends CoreTest
{
	static List<l.j_2> shown(l.f_2 popup)
	{
		return popup.shown.stream().map(level -> level.b).toList();
	}

	@Test
	public void restingOnAnItemSwapsTheDeeperSubmenuForItsOwn()
	{
		l.f_2 popup = new l.f_2();
		l.j_2 menu = new l.j_2(popup, null);
		l.k_2 opened = new l.k_2();
		opened.subMenu = new l.j_2(popup, menu);
		l.k_2 hovered = new l.k_2();
		hovered.subMenu = new l.j_2(popup, menu);
		popup.show(menu);
		menu.p(opened, null, 0);
		D.g_2 listener = new D.g_2(popup);

		listener.onItemHoverEnter(menu, hovered);
		idle(250);
		// The deeper submenu is closed, and the hovered item's own submenu is shown in its place.
		assertEquals(List.of(menu, hovered.subMenu), shown(popup));
		assertFalse(popup.B);

		hovered.enabled = false;
		listener.onItemHoverEnter(menu, hovered);
		idle(250);
		// A disabled item still closes the deeper level but opens nothing.
		assertEquals(List.of(menu), shown(popup));
		listener.onItemHoverEnter(menu, new l.k_2());
		idle(250);
		assertEquals(List.of(menu), shown(popup));
	}
}
