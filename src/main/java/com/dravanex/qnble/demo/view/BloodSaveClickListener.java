/*
 * Starts a fresh worker thread for each click, which runs BloodAvtivity.checkAndUpload through a
 * BloodUploadRunnable away from the UI thread.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

class BloodSaveClickListener implements View.OnClickListener
{
	final BloodAvtivity activity;

	BloodSaveClickListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// A new thread per click, so repeated clicks can run checkAndUpload at the same time.
		new Thread(new BloodUploadRunnable(this)).start();
	}
}
