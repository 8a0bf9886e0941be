/*
 * Routes a result by kind: 0 passes it as a List to App.onListResult, any other kind as a Uri to
 * App.onUriResult.
 */
package com.e1c.mobile;

import android.net.Uri;

import java.util.List;

public final class AppResultTask
{
	public final int kind;
	
	public AppResultTask(int kind_)
	{
		kind=kind_;
	}
	
	public void accept(Object result)
	{
		switch (kind)
		{
			case 0:
				App.onListResult((List)result);
				break;
			default:
				App.onUriResult((Uri)result);
				break;
		}	
		
	}

}
