/*
 * Receives billing results from the purchase manager and applies them to the game's saved state. A
 * new purchase only logs its identifier and sets GameApp.purchasedAny. The restore path rebuilds
 * the ads flag and the skin flag from the whole list of owned transactions, writing each to the
 * jumpcity preferences and flushing. The install, cancel and error callbacks do nothing.
 */
package com.lorvevio.jumpcity;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import com.lorvevio.skylinerunner.GameApp;

/**
 * Reports purchase results to the game through static GameApp fields and libGDX preferences.
 */
public final class PurchaseListener implements PurchaseObserver {
    @Override
    public void handleInstall() {
      //Nothing here
    }

    @Override
    public void handleInstallError(Throwable e) {
      //Nothing here
    }

    @Override
    public void handlePurchase(Transaction transaction) {
      Log.d("TAG", String.format("Purchased: %s", transaction.getIdentifier()));
      GameApp.purchasedAny = true;
    }

    @Override
    public void handlePurchaseCanceled() {
      //Nothing here
    }

    @Override
    public void handlePurchaseError(Throwable e) {
      //Nothing here
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
      Log.d("TAG", String.format("Totally %d purchased products", transactions.length));
      boolean adsRemoved = false;
      // A remove_ads transaction turns ads off both in the stored preferences and in
      // GameApp.adsEnabled.
      for (Transaction transaction : transactions) {
        if (transaction.getIdentifier().equals("remove_ads")) {
          adsRemoved = true;
          Preferences preferences = Gdx.app.getPreferences("com.lorvevio.jumpcity");
          preferences.putBoolean("showingAds", false);
          preferences.flush();
          GameApp.adsEnabled = false;
        }
      }
      boolean skinBoughtFlag = false;
      // The same scan is repeated for the skin entitlement, which is stored under the key "skin2".
      for (Transaction transaction : transactions) {
        if (transaction.getIdentifier().equals("skin_king_pig")) {
          skinBoughtFlag = true;

          Preferences preferences = Gdx.app.getPreferences("com.lorvevio.jumpcity");
          preferences.putBoolean("skin"+2, true);

          preferences.flush();

        }
      }

      // Restore treats the list as complete: a missing remove_ads switches ads back on, and an
      // empty array re-enables ads and clears the skin. For example, a list holding only
      // skin_king_pig gives showingAds true and skin2 true.
      if (!adsRemoved) {
          Preferences preferences = Gdx.app.getPreferences("com.lorvevio.jumpcity");
          preferences.putBoolean("showingAds", true);

          preferences.flush();
          GameApp.adsEnabled = true;
      }

      if (!skinBoughtFlag){
          Preferences preferences = Gdx.app.getPreferences("com.lorvevio.jumpcity");
          preferences.putBoolean("skin"+2, false);

          preferences.flush();
      }
    }

    @Override
    public void handleRestoreError(Throwable e) {
      //Nothing here
    }
}
