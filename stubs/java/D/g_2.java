/* Stand-in for the appcompat cascading popup's item hover listener (shrunk name D.g_2); c is its popup. */
package D;

import android.os.Handler;
import android.os.Looper;

import com.e1c.mobile.CapturePreviewTask;

public final class g_2
{
	public final l.f_2 c;
	public final Handler handler = new Handler(Looper.getMainLooper());

	public g_2(l.f_2 popup)
	{
		c = popup;
	}

	/** The pointer rests on an item of a shown menu: the hover step runs after a short delay. */
	public void onItemHoverEnter(l.j_2 menu, l.k_2 item)
	{
		handler.removeCallbacksAndMessages(null);
		int i = c.indexOf(menu);
		if (i < 0)
			return;
		l.e_2 next = i + 1 < c.shown.size() ? c.shown.get(i + 1) : null;
		// Posts without a token on a handler of its own, unlike appcompat's cascading popup, which
		// posts on the popup's handler with the menu as token.
		handler.postDelayed(new CapturePreviewTask(this, next, item, menu, 1), 200);
	}
}
