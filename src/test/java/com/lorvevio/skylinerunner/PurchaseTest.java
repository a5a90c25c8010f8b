/*
 * Robolectric tests of billing, ads and saved progress. Purchases are simulated in two ways:
 * marking identifiers bought on the Google billing purchase manager and restoring, or handing
 * Transactions straight to PurchaseListener. Both are expected to write the same preferences that
 * SaveData reads. Ads are checked through GameApp's flags and its interstitial count after
 * finished games. Saved values are checked through what a relaunched game shows.
 */
package com.lorvevio.skylinerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvevio.jumpcity.PurchaseListener;
import com.lorvevio.skylinerunner.data.SaveData;
import com.lorvevio.skylinerunner.entity.Player;
import com.lorvevio.skylinerunner.game.GameScreen;
import com.lorvevio.skylinerunner.scene.GameHud;
import com.lorvevio.skylinerunner.scene.ScreenManager;
import com.lorvevio.skylinerunner.scene.Tower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Each identifier is marked bought before the restore, so the restore lists exactly these.
     */
    private static void restoreBought(String... identifiers) {
        for (String identifier : identifiers) {
            ((PurchaseManagerGoogleBilling) GameApp.purchaseManager).markBought(identifier);
        }
        GameApp.purchaseManager.purchaseRestore();
    }

    @Test
    public void theRestoreAppliesWhatBillingListsAndRevokesWhatItDoesNot() {
        Launch.launcher();
        // remove_ads is expected to turn ads off, and skin_king_pig to grant character 2.
        restoreBought("remove_ads", "skin_king_pig");
        assertFalse(GameApp.adsEnabled);
        assertFalse(SaveData.getInstance().isAdsEnabled());
        assertTrue(SaveData.getInstance().isCharacterOwned(2));

        // a new start: billing lists nothing
        Launch.launcher();
        // Preferences survive the relaunch, so ads coming back and character 2 being lost show the
        // restore revoking whatever billing no longer lists.
        assertTrue(GameApp.adsEnabled);
        assertTrue(SaveData.getInstance().isAdsEnabled());
        assertFalse(SaveData.getInstance().isCharacterOwned(2));
    }

    @Test
    public void thePurchaseListenerWritesThePreferencesTheGameReads() {
        Launch.launcher();
        PurchaseListener listener = new PurchaseListener();
        Transaction ads = new Transaction();
        ads.setIdentifier("remove_ads");
        Transaction pig = new Transaction();
        pig.setIdentifier("skin_king_pig");
        listener.handleRestore(new Transaction[]{ads, pig});
        assertFalse(GameApp.adsEnabled);
        assertFalse(SaveData.getInstance().isAdsEnabled());
        assertTrue(SaveData.getInstance().isCharacterOwned(2));
        // An empty restore is expected to revoke both, as a relaunch with nothing bought does.
        listener.handleRestore(new Transaction[0]);
        assertTrue(SaveData.getInstance().isAdsEnabled());
        assertFalse(SaveData.getInstance().isCharacterOwned(2));
        listener.handlePurchase(pig);
        assertTrue(GameApp.purchasedAny);
    }

    /**
     * Taps PLAY once, then ends each game in turn. It drops the runner to y -1, waits for game
     * over, and taps play again, child 1 of the game-over table.
     */
    private static void finishGames(int games) {
        Table menu = Launch.field(GameApp.assets.mainMenu, "customizeTable");
        Device.tap(menu.getChildren().get(1));
        GameHud hud = Launch.field(Launch.screen(), "hud");
        Player player = Launch.field(Launch.screen(), "player");
        for (int i = 0; i < games; i++) {
            player.getBody().setTransform(player.getPosition().x, -1, 0);
            assertTrue(Device.framesUntil(() -> ScreenManager.gameOver, 5));
            Device.tap(((Table) Launch.field(hud, "gameOverTable")).getChildren().get(1));
        }
    }

    @Test
    public void withAdsOnTheThirdFinishedGameShowsAnInterstitial() {
        Launch.launcher();
        finishGames(2);
        assertEquals(0, GameApp.interstitialCount);
        finishGames(1);
        // Two finished games show nothing; the third is expected to show the first interstitial.
        assertEquals(1, GameApp.interstitialCount);
    }

    @Test
    public void withAdsRemovedNoInterstitialIsShown() {
        Launch.launcher();
        restoreBought("remove_ads");
        // Four games pass the count of three, yet with ads removed no interstitial is expected.
        finishGames(4);
        assertEquals(0, GameApp.interstitialCount);
    }

    @Test
    public void savedProgressIsThereAfterARelaunch() {
        Launch.launcher();
        SaveData save = SaveData.getInstance();
        save.setCoins(321);
        save.setBestScore(12);
        save.setMusicVolume(25);
        save.setSfxVolume(60);
        save.saveSkin(3);
        save.saveSelectedSkin(3);
        save.saveTowerTexture("towerLightBlue.png");
        save.saveCharacterOwned(1, true);
        save.saveSelectedCharacter(1);

        // Only the preferences carry over, so each check below is a saved value read back at
        // start.
        Launch.launcher();
        GameScreen screen = Launch.screen();
        GameHud hud = Launch.field(screen, "hud");
        assertEquals(321, GameHud.totalCoins);
        assertEquals(12, hud.getBestScore(), 0);
        assertEquals(25, ((Slider) Launch.field(hud, "musicSlider")).getValue(), 0);
        // The saved sfx volume of 60 is expected to reach the game as 0.6.
        assertEquals(0.6f, GameScreen.sfxVolume, 0.001);
        assertTrue(GameApp.assets.skinShop.ownedSkins.contains(3));
        assertTrue(GameApp.assets.skinShop.ownedCharacters.contains(1));
        // Character 1 is expected to use the black ninja atlas.
        assertSame(GameApp.assets.manager.get("blackNinja.atlas", TextureAtlas.class),
                ((Player) Launch.field(screen, "player")).atlas);
        ArrayList<Tower> tiles = Launch.field(screen, "tiles");
        assertSame(GameApp.assets.manager.get("towerLightBlue.png", Texture.class),
                ((Sprite[]) Launch.field(tiles.get(0), "frames"))[0].getTexture());
        com.badlogic.gdx.utils.Array<Sprite> layers = Launch.field(Launch.field(screen, "background"), "tiles");
        TextureAtlas bg = GameApp.assets.manager.get("bg.atlas", TextureAtlas.class);
        // Background 3 is expected to draw region BG4, the region number being the index plus one.
        assertEquals(bg.findRegion("BG4").getRegionX(), layers.first().getRegionX());
        assertEquals(bg.findRegion("BG4").getRegionY(), layers.first().getRegionY());
    }
}
