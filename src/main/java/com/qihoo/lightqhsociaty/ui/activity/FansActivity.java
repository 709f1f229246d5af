package com.qihoo.lightqhsociaty.ui.activity;

import android.app.Activity;

/** The newcomer's screen of a fans group. */
public class FansActivity extends Activity {
}
