/* Stand-in for the activity base class of the androidx activity library, under its shrunk name m_2. */
package androidx.activity;

import android.app.Activity;

public class m_2 extends Activity
{
}
