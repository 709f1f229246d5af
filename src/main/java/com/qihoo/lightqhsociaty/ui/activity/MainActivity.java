package com.qihoo.lightqhsociaty.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The group's main screen, opened once the sign-in is through. */
public class MainActivity extends Activity {
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }
}
