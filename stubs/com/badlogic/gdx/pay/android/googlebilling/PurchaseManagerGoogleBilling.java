// Stand-in for gdx-pay's Google Billing backend (Google's billing library and store are not
// here). It answers unpaid: a purchase is cancelled (on the next frame) and a restore lists nothing, unless a
// test's own call to markBought has marked the identifier bought.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private final List<String> bought = new ArrayList<>();
    private PurchaseObserver observer;

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    /** For tests only: the store reports the identifier as bought from now on. */
    public void markBought(String identifier) {
        bought.add(identifier);
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    /** The store answers later, as a purchase flow does: on the game's next frame. */
    @Override
    public void purchase(String identifier) {
        boolean paid = bought.contains(identifier);
        Gdx.app.postRunnable(() -> {
            if (paid) observer.handlePurchase(transaction(identifier));
            else observer.handlePurchaseCanceled();
        });
    }

    @Override
    public void purchaseRestore() {
        Transaction[] transactions = new Transaction[bought.size()];
        for (int i = 0; i < transactions.length; i++) transactions[i] = transaction(bought.get(i));
        observer.handleRestore(transactions);
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    private Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        return transaction;
    }
}
