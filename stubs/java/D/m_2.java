/* Stand-in for the androidx core library's insets listener (shrunk name D.m_2): hears each insets change of a view. */
package D;

import android.view.View;

public interface m_2
{
	b0_2 a(View v, b0_2 insets);
}
