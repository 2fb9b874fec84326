package com.dravanex.qnble.demo.view;

import android.view.View;

class MeasureClickListener implements View.OnClickListener
{
	final BloodAvtivity activity;

	MeasureClickListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// A new thread per click, so repeated clicks can run checkAndUpload at the same time.
		new Thread(new MeasureRunnable(this)).start();
	}
}
