package com.syrira.example;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.SyriraButton;
import com.syrira.syriraSDK.utils.NativeProxyHelper;

import java.util.Collections;
import java.util.Locale;

/**
 * The example host app's one screen, doing the host's part as a real app would: it starts the session,
 * shows the loyalty button once the session has started, hands rewards over and tracks a few events.
 * The host is a game whose engine has a native side: that side hears the session start through the
 * SDK's native bridge (stubs/native/syrira_host.c stands in for it) and then has the screen show the
 * button by calling onSessionStarted().
 */
public class ExampleHostActivity extends AppCompatActivity {

    private SyriraButton syriraButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_host);
        syriraButton = findViewById(R.id.syrira_button);

        // The engine's native library, whose NativeCallback receives the calls of BuildProxy's proxies.
        System.loadLibrary("syrirahost");
        Syrira.getInstance().setStartListener(
                (StartListener) NativeProxyHelper.BuildProxy("com.syrira.syriraSDK.api.StartListener", 42L));
        Syrira.getInstance().registerRedeemCallback(new RedeemListener() {
            @Override
            public void redeemCallback(Redeemable redeemable, String redemptionId, int amount) {
                System.out.println("Reward handed over: " + amount + " x " + redeemable.getSku());
                Syrira.getInstance().redemptionIsCompleted(true, redemptionId);
            }
        });
        Syrira.getInstance().startSession(this, "example-app-token", Locale.US, "example-player");
    }

    /** Shows the loyalty button and reports the player's first steps: a level, a store visit, a purchase. */
    public void onSessionStarted() {
        syriraButton.showLoyIcon("example");
        Syrira.getInstance().trackAction("level_complete");
        StoreItem coins = new StoreItem.Builder().withSku("coins_100").withCurrency("USD").withPrice(0.99).build();
        Syrira.getInstance().trackStoreImpression("main_store", Collections.singletonList(coins));
        Syrira.getInstance().trackPurchase(0.99, "USD", "GPA.0000-0000-0000-00000", "coins_100",
                "example-purchase-token", null);
    }
}
