/*
 * A small popup activity with three buttons. OK passes a fixed package name to
 * ActionHelper.openPlayStoreApp, rate calls ActionHelper.rateApp, and cancel only closes. Each
 * then closes through the overridden finish with the slide-right animation. After binding the
 * buttons, it resizes its window to 95% of the screen width and 31% of its height.
 */
package com.jaldenia.mobileboosterpro;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class PopUpAssociation extends Activity {

    Button okButton, cancelButton, rateButton;

    /**
     * Only closes that go through this method get the slide-right transition.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup failures are only logged, and the button binding below still runs.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.popupassociation);
        } catch (OutOfMemoryError | NullPointerException | IllegalStateException | SecurityException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable t) {
            Log.e("exception", "" + t);
            t.printStackTrace();
        }
        okButton = (Button) findViewById(R.id.btnok);
        cancelButton = (Button) findViewById(R.id.btncancel);
        rateButton = (Button) findViewById(R.id.btnrate5);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActionHelper.openPlayStoreApp(PopUpAssociation.this, "com.jaldenia.batterysaverpro");
                PopUpAssociation.this.finish();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PopUpAssociation.this.finish();
                } catch (NullPointerException | IllegalStateException | SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                } catch (Throwable t) {
                    Log.e("exception", "" + t);
                    t.printStackTrace();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.rateApp(PopUpAssociation.this);
                PopUpAssociation.this.finish();
            }
        });


        // The size comes from the default display's metrics in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Window window = getWindow();
        // Casting truncates: 1080 x 1920 gives 1026 x 595, since 1920 x 0.31 = 595.2.
        window.setLayout((int) (width * .95), (int) (height * .31));

    }


}
