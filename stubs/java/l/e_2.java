/* Stand-in for one shown level of the appcompat cascading popup (shrunk name l.e_2); b is the menu shown there. */
package l;

public final class e_2
{
	public final j_2 b;

	public e_2(j_2 menu)
	{
		b = menu;
	}
}
