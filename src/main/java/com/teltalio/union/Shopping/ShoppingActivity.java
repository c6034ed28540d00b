/*
 * An activity with no behaviour that holds the ShoppingListener callback interface.
 */
package com.teltalio.union.Shopping;

import android.app.Activity;

public class ShoppingActivity extends Activity {

    public interface ShoppingListener {
        void refreshOrMore(Object data, boolean isRefresh);
    }
}
