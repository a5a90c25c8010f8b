/*
 * Robolectric tests of the customize shop. They cover switching between the background and
 * character panels, buying and then selecting backgrounds and characters with coins, getting the
 * king pig character only through billing, and remove-ads. Prices follow from the coin totals:
 * background 1 costs 100, background 2 costs 200 and character 1 costs 200. A button's colour is
 * expected to mark its state: red when unaffordable, gold when affordable and white once owned.
 */
package com.lorvevio.skylinerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.lorvevio.skylinerunner.data.SaveData;
import com.lorvevio.skylinerunner.entity.Player;
import com.lorvevio.skylinerunner.scene.Customizer;
import com.lorvevio.skylinerunner.scene.GameHud;
import com.lorvevio.skylinerunner.scene.Tower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Customizer shop;

    private void open() {
        Launch.launcher();
        shop = GameApp.assets.skinShop;
        Table menu = Launch.field(GameApp.assets.mainMenu, "customizeTable");
        // Child 0 of the menu's table opens the shop.
        Device.tap(menu.getChildren().get(0));
    }

    private Actor topBar(int index) {
        return ((Table) Launch.field(shop, "topBar")).getChildren().get(index);
    }

    private void tapSkin(int index) {
        // The button may lie outside the scroll pane's view, so the pane is scrolled to it and
        // given a frame to settle before the tap can reach it.
        TextButton button = shop.getSkinButtons()[index];
        ScrollPane scroll = Launch.field(shop, "skinScroll");
        scroll.scrollTo(button.getX(), button.getY(), button.getWidth(), button.getHeight());
        scroll.updateVisualScroll();
        Device.frame();
        Device.tap(button);
    }

    @Test
    public void theShopOpensTogglesItsPanelsAndCloses() {
        open();
        Actor skins = Launch.field(shop, "skinPanel");
        Actor characters = Launch.field(shop, "characterPanel");
        assertTrue(skins.isVisible());
        // The first top-bar button toggles between the two panels.
        Device.tap(topBar(0));
        assertTrue(characters.isVisible());
        assertFalse(skins.isVisible());
        Device.tap(topBar(0));
        assertTrue(skins.isVisible());
        Device.tap(Launch.field(shop, "backButton"));
        assertFalse(skins.isVisible());
        assertFalse(((Actor) Launch.field(shop, "topBar")).isVisible());
    }

    @Test
    public void aBackgroundIsBoughtForItsPriceThenUsedForTheLevelAndTowers() {
        open();
        GameHud.totalCoins = 150;
        // The first tap buys background 1 with 150 coins, leaving 50 both in the HUD and saved;
        // the second tap selects it.
        tapSkin(1);
        assertEquals(50, GameHud.totalCoins);
        assertEquals(50, SaveData.getInstance().getCoins());
        assertTrue(SaveData.getInstance().isSkinOwned(1));
        tapSkin(1);
        assertEquals(1, SaveData.getInstance().getSelectedSkin());
        assertEquals("USING", shop.getSkinButtons()[1].getText().toString());
        // Selecting background 1 also saves its tower texture, which the first tower is expected
        // to draw with, and the level background switches to region BG2.
        assertEquals("towerPink.png", SaveData.getInstance().getTowerTexture());
        Texture pink = GameApp.assets.manager.get("towerPink.png", Texture.class);
        ArrayList<Tower> tiles = Launch.field(Launch.screen(), "tiles");
        Sprite[] frames = Launch.field(tiles.get(0), "frames");
        assertSame(pink, frames[0].getTexture());
        Array<Sprite> layers = Launch.field(Launch.field(Launch.screen(), "background"), "tiles");
        TextureAtlas bg = GameApp.assets.manager.get("bg.atlas", TextureAtlas.class);
        assertEquals(bg.findRegion("BG2").getRegionX(), layers.first().getRegionX());

        // 50 coins do not buy background 2 (200)
        tapSkin(2);
        assertEquals(50, GameHud.totalCoins);
        assertFalse(SaveData.getInstance().isSkinOwned(2));
        // A failed purchase leaves the coins and ownership untouched and turns the button red.
        assertEquals(Color.RED, shop.getSkinButtons()[2].getColor());
    }

    @Test
    public void eachBackgroundSavesItsTowerTexture() {
        open();
        // The tower texture each background index is expected to save, by index; some textures
        // serve several backgrounds.
        String[] towers = {"towerBlue", "towerPink", "towerDarkPink", "towerLightBlue", "towerBlue",
                "towerDarkPink", "towerYellow", "towerWhite", "towerRed", "towerBlue", "towerGold", "towerWhiteRed"};
        GameHud.totalCoins = 10000;
        for (int skin = 11; skin >= 0; skin--) {
            // Each background takes two taps: the first buys it, the second selects it and saves
            // its tower.
            tapSkin(skin);
            tapSkin(skin);
            assertEquals(towers[skin] + ".png", SaveData.getInstance().getTowerTexture());
        }
    }

    @Test
    public void aCharacterIsBoughtForCoinsAndTheKingPigOnlyThroughBilling() {
        open();
        Device.tap(topBar(0));
        TextButton[] buttons = shop.getCharacterButtons();
        GameHud.totalCoins = 150;
        // updateCoins recolours the buttons for the new total without any purchase.
        shop.updateCoins();
        assertEquals(Color.RED, buttons[1].getColor());
        Device.tap(buttons[1]);
        assertFalse(SaveData.getInstance().isCharacterOwned(1));

        GameHud.totalCoins = 250;
        shop.updateCoins();
        assertEquals(Color.GOLD, buttons[1].getColor());
        Device.tap(buttons[1]);
        // Character 1 costs 200, leaving 50 of the 250.
        assertEquals(50, SaveData.getInstance().getCoins());
        assertTrue(SaveData.getInstance().isCharacterOwned(1));
        assertEquals(Color.WHITE, buttons[1].getColor());
        Device.tap(buttons[1]);
        assertEquals(1, SaveData.getInstance().getSelectedCharacter());
        Player player = Launch.field(Launch.screen(), "player");
        // Selecting character 1 is expected to switch the player to the black ninja atlas.
        assertSame(GameApp.assets.manager.get("blackNinja.atlas", TextureAtlas.class), player.atlas);

        // unpaid: the pig is not granted
        Device.tap(buttons[2]);
        // Without a billing purchase, taps on the pig never grant it.
        Device.tap(buttons[2]);
        assertFalse(SaveData.getInstance().isCharacterOwned(2));

        ((PurchaseManagerGoogleBilling) GameApp.purchaseManager).markBought("skin_king_pig");
        // With the pig marked bought, a tap starts the purchase, and the frame lets billing report
        // back and set purchasedAny.
        Device.tap(buttons[2]);
        Device.frame();
        assertTrue(GameApp.purchasedAny);
        Device.tap(buttons[2]);
        assertTrue(SaveData.getInstance().isCharacterOwned(2));
        assertEquals("USE", buttons[2].getText().toString());
        Device.tap(buttons[2]);
        assertEquals(2, SaveData.getInstance().getSelectedCharacter());
        // Once the pig is selected, its button is expected to be hidden.
        assertFalse(buttons[2].isVisible());
    }

    @Test
    public void removeAdsAsksBillingAndTurnsAdsOff() {
        open();
        // The second top-bar button asks billing to remove ads, and ads are expected to be off at
        // once.
        Device.tap(topBar(1));
        assertFalse(GameApp.adsEnabled);
        assertFalse(SaveData.getInstance().isAdsEnabled());
    }
}
