/*
 * Click handler that ends the blood pressure screen by finishing the activity passed to its
 * constructor.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

class BloodCloseClickListener implements View.OnClickListener
{
	final BloodAvtivity activity;

	BloodCloseClickListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		//关闭Activity
		activity.finish();
	}
}
