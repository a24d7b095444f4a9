/*
 * Shows the coin rules from a fixed layout in portrait, with an Up button in the action bar that
 * closes the screen.
 */
package com.zalsafen.cointask.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalsafen.cointask.ActivityHelper;
import com.zalsafen.proxy.vpn.R;

/** The rules of earning and exchanging coins, opened from the coin centre's info button. */
public class CoinUsageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_usage);
        ActivityHelper.setup(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button that ActivityHelper enables arrives as android.R.id.home; finish() returns
        // to whichever screen lies below in the back stack, and other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
