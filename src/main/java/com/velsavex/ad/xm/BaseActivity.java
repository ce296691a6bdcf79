/*
 * A plain Activity subclass that adds no behavior of its own.
 */
package com.velsavex.ad.xm;

import android.app.Activity;

public class BaseActivity extends Activity {
}
