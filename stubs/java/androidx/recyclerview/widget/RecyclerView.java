/* Stand-in for the androidx recyclerview library's list view: its item views in a row that scrolls; e0 is its shrunk scroll-to-position. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends HorizontalScrollView
{
	public final LinearLayout row;
	public final ArrayList<View> items = new ArrayList<>();
	public LinearLayoutManager layoutManager;

	public RecyclerView(Context context)
	{
		super(context);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setLayoutManager(LinearLayoutManager manager)
	{
		layoutManager = manager;
		manager.recyclerView = this;
		layoutItems();
	}

	public LinearLayoutManager getLayoutManager()
	{
		return layoutManager;
	}

	public void setItems(List<View> views)
	{
		items.clear();
		items.addAll(views);
		layoutItems();
	}

	void layoutItems()
	{
		row.removeAllViews();
		boolean reverse = layoutManager != null && layoutManager.reverseLayout;
		for (int i = 0; i < items.size(); i++)
			row.addView(items.get(reverse ? items.size() - 1 - i : i));
	}

	/** Scrolls as little as needed for the item at the position to show, once the row is laid out. */
	public void e0(int position)
	{
		if (position < 0 || position >= items.size())
			return;
		View item = items.get(position);
		post(() -> {
			int x = getScrollX();
			if (item.getLeft() < x)
				x = item.getLeft();
			else if (item.getRight() > x + getWidth())
				x = item.getRight() - getWidth();
			scrollTo(x, 0);
		});
	}
}
