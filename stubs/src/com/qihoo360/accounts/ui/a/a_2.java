package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.qihoo360.accounts.a.a.b.b;

/**
 * Stand-in for the account service's sign-in screen: created, it takes its arguments from b(); the
 * signed-in account goes to a(b), a signed-up one to b(b).
 */
public abstract class a_2 extends Activity {
    protected Bundle arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = b();
        a();
    }

    protected void a() {
        Log.i("a_2", "sign-in screen ready: " + arguments);
    }

    public abstract void a(b account);

    protected abstract Bundle b();

    public abstract void b(b account);
}
