/*
 * Lets the user draw a signature, renders it into a bitmap and returns the saved file's path to
 * the calling activity. onCreate inflates the layout, binds the signature view, records a screen
 * view and shows an ad if one is ready. onDoneClick copies the view's pixels and starts a SaveTask
 * with this activity, which implements OnImageSavedListener. onImageSaved then sets RESULT_OK with
 * the path and finishes.
 */
package com.km.photowatermark.signature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photowatermark.ApplicationController;
import com.km.photowatermark.R;
import com.km.photowatermark.utility.OnImageSavedListener;
import com.km.photowatermark.utility.SaveTask;

public class SignatureScreen extends Activity implements OnImageSavedListener {

    private SignatureView mSignatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        mSignatureView = (SignatureView) findViewById(R.id.signatureView);
        // ### Google Analytics code
        Tracker t = ((ApplicationController) getApplication())
                .getTracker();
        t.setScreenName("SignatureScreen");
        t.send(new HitBuilders.AppViewBuilder().build());

        if (AdMobManager
                .isReady(SignatureScreen.this.getApplication())) {
            AdMobManager.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        // When an ad is ready, Back shows it and closes the screen, returning true so the default
        // Back handling is skipped; otherwise the default handling decides.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && AdMobManager.isReady(getApplication())) {
            AdMobManager.show();
            finish();
            isProcessed = true;
        } else {
            isProcessed = super.onKeyDown(keyCode, event);
        }
        return isProcessed;
    }

    public void onclearClick(View view) {
        this.mSignatureView.clear();
    }

    public void onDoneClick(View view) {
        // A blank view only produces a toast, so no empty image is saved.
        if (this.mSignatureView.isEmpty()) {
            Toast.makeText(this, "Please add signature ", Toast.LENGTH_SHORT).show();
        } else {

            // The bitmap takes the view's current on-screen size, so this runs only after layout;
            // ARGB_8888 keeps an alpha channel.
            Bitmap signatureImage = Bitmap.createBitmap(
                    this.mSignatureView.getWidth(),
                    this.mSignatureView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(signatureImage);
            // Drawing the view onto a canvas backed by the bitmap copies its strokes into the
            // image.
            this.mSignatureView.draw(canvas);

            // Save
            if (signatureImage != null) {
                // Call the async task to save the Bitmap
                SaveTask saveTask = new SaveTask(this, signatureImage);
                saveTask.execute();
            }
        }
    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    public void onImageSaved(String signaturePath) {
        // Return the saved signature path to the caller
        Intent intent = new Intent();
        // The caller must read the result under this same "signaturePath" key.
        intent.putExtra("signaturePath", signaturePath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
