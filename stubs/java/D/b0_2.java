/* Stand-in for the androidx core library's window insets wrapper (shrunk name D.b0_2); b holds the consumed insets. */
package D;

import android.view.WindowInsets;

public final class b0_2
{
	public static final b0_2 b = new b0_2(WindowInsets.CONSUMED);

	public final WindowInsets a;

	public b0_2(WindowInsets insets)
	{
		a = insets;
	}
}
