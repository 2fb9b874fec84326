/*
 * Error callback bound to the blood pressure activity that declares no methods of its own.
 */
package com.dravanex.qnble.demo.view;

import com.dravanex.qnble.demo.ble.callback.ErrorCallback;

class BloodEmptyListener implements ErrorCallback
{
	final BloodAvtivity activity;

	BloodEmptyListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}
}
