/*
 * Shows the privacy text and turns the support mail address in it into a link that opens a mail
 * chooser, prefilled with a report built when the screen opened. Back and the action bar's up
 * arrow both start AboutActivity through openActivity and close this screen. finish is overridden
 * so that closes through it play the right-slide animation pair.
 */
package com.jaldenia.mobileboosterpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class PrivacyActivity extends AppCompatActivity
{
    /**
     * Report text built once in onCreate and read later by the mail span's click handler.
     */
    String feedbackText;
    private TextView feedbackView;

    /**
     * Starts cls with an explicit intent, then closes this screen through the overridden finish so
     * the slide animation is applied.
     */
    private void openActivity(Class cls) {
        Intent it = new Intent();
        it.setClass(this, cls);
        startActivity(it);
        finish();
    }

    /**
     * Pairs phrases[j] with spans[j] by index, so spans needs at least as many entries as
     * phrases. Each phrase must occur in the view's current text, and only its first occurrence
     * gets the span.
     */
    public void setClickableSpans(TextView textView, String[] phrases, ClickableSpan[] spans) {
        // Copies the current text so existing content is kept; spans are set on this copy and
        // written back at the end.
        SpannableString str = new SpannableString(textView.getText());
        for (int j = 0; j < phrases.length; j++) {
            ClickableSpan span = spans[j];
            String phrase = phrases[j];
            // Searches the view's unchanged text, so earlier spans cannot shift the index found
            // for later phrases.
            int i = textView.getText().toString().indexOf(phrase);
            str.setSpan(span, i, i + phrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod, taps on the text would not be routed to the ClickableSpan's
        // onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(str, TextView.BufferType.SPANNABLE);
    }

    public void sendEmail(String subject, String text) {
        try {
            // ACTION_SEND with a text/plain type, wrapped in a chooser, lets the user pick any app
            // that handles sends; EXTRA_EMAIL takes a String array of recipients.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-feedback.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent, "Send Mail"));
        }
        catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e){
            Log.e("exception", e+"");
        }
        catch (RuntimeException re){
            Log.e("exception", re+"");
        }
        catch (Exception e) {   Log.e("exception", e+""); }
    }

    @Override
    public void finish() {
        // The transition is set before super.finish so the closing animation slides out to the
        // right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        openActivity(AboutActivity.class);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Setup failures here are only logged, and onCreate still goes on to look up the text view
        // below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_privacy);
            ActionBar ab = getSupportActionBar();
            ab.setHomeAsUpIndicator(R.drawable.back_w);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_privacy));
        }
        catch (NullPointerException ne){ Log.e("exception", ne + ""); }
        catch (IllegalStateException ie){ Log.e("exception", ie + ""); }
        catch (SecurityException se){ Log.e("exception", se+""); }
        catch (RuntimeException re){
            Log.e("exception", re+"");
        }
        catch (Exception e) { Log.e("exception", e+""); }
        catch (Throwable e)     {   Log.e("exception", ""+e); e.printStackTrace(); }

        feedbackView = (TextView)findViewById(R.id.textPrivacy);
        // Composed once in onCreate, so the report shows when the screen was opened, not when the
        // mail is sent.
        feedbackText = ReportActivity.composeReport(this);

        ClickableSpan mailClick = new ClickableSpan(){
            @Override
            public void onClick(View v) {
                // Sends the report composed in onCreate, with the app name in the subject.
                sendEmail(getString(R.string.app_name)+" Feedback", feedbackText);
                Toast.makeText(getApplicationContext(), "Thank you for sharing your feedback", Toast.LENGTH_SHORT).show();
            }
        };
        setClickableSpans(feedbackView, new String[]{"support@app-feedback.example"}, new ClickableSpan[]{mailClick});
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_privacy, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        if (id == android.R.id.home){
            openActivity(AboutActivity.class);
            super.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
