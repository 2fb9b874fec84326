/*
 * Binds ScanQrActivity's preview, back image, flashlight image, flashlight layout and scanner view
 * from a root view, and also puts click listeners on three of them. Each clickable view is kept in
 * its own field so unbind() can remove its listener later. unbind() clears the target first, so a
 * second call throws IllegalStateException.
 */
package com.dravanex.qnble.demo;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dravanex.health.demo.R;

public class ScanQrActivity_ViewBinding implements Unbinder {
  private ScanQrActivity target;

  private View backTextView;

  private View flashlightOffView;

  private View scanUnlockFlashlightView;

  public ScanQrActivity_ViewBinding(final ScanQrActivity target, View source) {
    this.target = target;

    View view;
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", SurfaceView.class);
    // findRequiredView keeps the result as a plain View for the listener and casts it separately,
    // so one lookup serves both the field and the click wiring.
    view = Utils.findRequiredView(source, R.id.back_text, "field 'imageBack' and method 'onViewClicked'");
    target.imageBack = Utils.castView(view, R.id.back_text, "field 'imageBack'", ImageView.class);
    backTextView = view;
    // The listener receives both this binding and the target activity.
    view.setOnClickListener(new BackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.flashlight_off, "field 'flashlightOff' and method 'onViewClicked'");
    target.flashlightOff = Utils.castView(view, R.id.flashlight_off, "field 'flashlightOff'", ImageView.class);
    flashlightOffView = view;
    view.setOnClickListener(new FlashlightClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.scan_unlock_flashlight, "field 'scanUnlockFlashlight' and method 'onViewClicked'");
    target.scanUnlockFlashlight = Utils.castView(view, R.id.scan_unlock_flashlight, "field 'scanUnlockFlashlight'", LinearLayout.class);
    scanUnlockFlashlightView = view;
    view.setOnClickListener(new UnlockClickListener(this, target));
    target.mZBarView = Utils.findRequiredViewAsType(source, R.id.zbarview, "field 'mZBarView'", ZXingView.class);
  }

  @Override
  public void unbind() {
    ScanQrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.imageBack = null;
    target.flashlightOff = null;
    target.scanUnlockFlashlight = null;
    target.mZBarView = null;

    // Listeners are removed before the view references are dropped, so the views stop calling into
    // the binding and the activity.
    backTextView.setOnClickListener(null);
    backTextView = null;
    flashlightOffView.setOnClickListener(null);
    flashlightOffView = null;
    scanUnlockFlashlightView.setOnClickListener(null);
    scanUnlockFlashlightView = null;
  }
}
