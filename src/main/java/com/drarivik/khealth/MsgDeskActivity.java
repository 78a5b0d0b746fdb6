/*
 * Shows a one-off message dialog built from desk_msg.properties in the app's files directory, and
 * finishes at once when that file is absent. onCreate loads the properties and shows dialog 4097.
 * onCreateDialog fills the title, message and positive-button text from the title, text and btntxt
 * keys; each value is passed through AppUtils.decrypt first and skipped when empty. Either button
 * finishes the activity. The positive button also opens the url key when it contains "http" and
 * reports a click when a url is set; cancel always reports one.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarivik.khealth.data.Analytics;
import com.drarivik.khealth.data.AppUtils;
import com.drarivik.khealth.data.PropertiesLoader;

import java.io.File;
import java.util.Properties;

public class MsgDeskActivity extends Activity
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * Stays null when the file is absent; otherwise the dialog and the click handler both read it.
     */
    private Properties properties;
    private String url;

    public MsgDeskActivity()
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        default:
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            finish();
            Analytics.getInstance(getApplicationContext()).reportClick("CLK_MSG_CLOSE");
            break;

        case DialogInterface.BUTTON_POSITIVE:
            // An empty or missing url skips both the view intent and the click report, but the
            // activity still finishes.
            url = properties.getProperty("url");
            if(!TextUtils.isEmpty(url))
            {
                Uri uri;
                Intent intent;
                // A value containing "http", which covers any https one, is parsed as a Uri and
                // opened with ACTION_VIEW; any other value opens nothing.
                if(url.contains("http") || url.contains("https"))
                {
                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else
                {
                    url.contains("activity");
                }
                Analytics.getInstance(getApplicationContext()).reportClick("CLK_MSG");
            }
            finish();
            break;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Builds the path <files dir>/desk_msg.properties.
        File file = new File((new StringBuilder()).append(getFilesDir().getAbsolutePath()).append(File.separator).append("desk_msg.properties").toString());
        if(file.exists())
        {
            properties = PropertiesLoader.loadProperties(file);
            // The activity stays open only for the dialog, whose buttons call finish.
            showDialog(4097);
            return;
        } else
        {
            finish();
            return;
        }
    }

    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch(id)
        {
        default:
            dialog = super.onCreateDialog(id);
            break;

        case 4097: 
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            String buttonText = properties.getProperty("btntxt");
            String title;
            String text;
            // Without btntxt no positive button is added, leaving only cancel.
            if(!TextUtils.isEmpty(buttonText))
                builder.setPositiveButton(AppUtils.decrypt("13y40x0i", buttonText), this);
            title = properties.getProperty("title");
            if(!TextUtils.isEmpty(title))
                builder.setTitle(AppUtils.decrypt("13y40x0i", title));
            text = properties.getProperty("text");
            if(!TextUtils.isEmpty(text))
                builder.setMessage(AppUtils.decrypt("13y40x0i", text));
            // Cancel is always present and arrives in onClick as BUTTON_NEGATIVE.
            builder.setNegativeButton(R.string.btn_cancel, this);
            dialog = builder.show();
            break;
        }
        return dialog;
    }

    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
    }

    protected void onResume()
    {
        super.onResume();
    }
}
