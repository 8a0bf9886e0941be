/* Stand-in for a shrunk library helper (M0.g_2): d(a, b, c, d) is (a - b) * c + d, a linear step. */
package M0;

public final class g_2
{
	public static float d(float a, float b, float c, float d)
	{
		return (a - b) * c + d;
	}
}
