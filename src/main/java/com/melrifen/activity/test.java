/*
 * Logs a scan event through AppLog when the activity is created, and shows the message of any
 * MelrifenException from that call in a long toast.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.melrifen.exception.MelrifenException;
import com.melrifen.utils.AppLog;

public class test extends Activity {
    private TextView txtView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppLog.log(this, "cs", "扫码");
        } catch (MelrifenException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
