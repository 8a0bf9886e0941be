/* Stand-in for the androidx recyclerview library's linear layout manager; S0 is its shrunk reverse-layout setter. */
package androidx.recyclerview.widget;

public class LinearLayoutManager
{
	public boolean reverseLayout;
	public RecyclerView recyclerView;

	public void S0(boolean reverse)
	{
		reverseLayout = reverse;
		if (recyclerView != null)
			recyclerView.layoutItems();
	}
}
