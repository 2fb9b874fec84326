/*
 * Puts the views of a ConnectActivity layout into the activity's fields and attaches click
 * listeners to the save and testHmac buttons. unbind later clears those fields and removes both
 * listeners. The constructor must run after the layout exists under source, because every lookup
 * is a required one. unbind may be called only once; a second call throws.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class ConnectActivity_ViewBinding implements Unbinder {
    private ConnectActivity target;
    /**
     * Kept apart from target.save so that unbind can still remove the listener after it has set
     * target.save to null.
     */
    private View viewSave;
    private View viewTestHmac;

    public ConnectActivity_ViewBinding(ConnectActivity target, View source) {
        this.target = target;
        target.mConnectBtn = Utils.findRequiredViewAsType(source, R.id.connectBtn, "field 'mConnectBtn'", Button.class);
        // Looked up once as a plain View, so the same instance is both cast for the field and
        // given the click listener.
        View saveView = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
        target.save = Utils.castView(saveView, R.id.save, "field 'save'", Button.class);
        this.viewSave = saveView;
        saveView.setOnClickListener(new ConnectViewClickListener(this, target));
        target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'mStatusTv'", TextView.class);
        target.mWeightTv = Utils.findRequiredViewAsType(source, R.id.weightTv, "field 'mWeightTv'", TextView.class);
        target.mBackTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'mBackTv'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
        target.hmacTest = Utils.findRequiredViewAsType(source, R.id.hmacTest, "field 'hmacTest'", TextView.class);
        View testHmacView = Utils.findRequiredView(source, R.id.testHmac, "field 'testHmac' and method 'onViewClicked'");
        target.testHmac = Utils.castView(testHmacView, R.id.testHmac, "field 'testHmac'", Button.class);
        this.viewTestHmac = testHmacView;
        testHmacView.setOnClickListener(new ConnectTestHmacClickListener(this, target));
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be set to null first; any later call then finds null
        // and reaches the exception below.
        ConnectActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mConnectBtn = null;
            target.save = null;
            target.mStatusTv = null;
            target.mWeightTv = null;
            target.mBackTv = null;
            target.mListView = null;
            target.hmacTest = null;
            target.testHmac = null;
            // Runs after the target's fields are set to null, which is why the two clickable views
            // are held in this binding's own fields.
            this.viewSave.setOnClickListener(null);
            this.viewSave = null;
            this.viewTestHmac.setOnClickListener(null);
            this.viewTestHmac = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
