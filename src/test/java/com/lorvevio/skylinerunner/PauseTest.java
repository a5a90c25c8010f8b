/*
 * Robolectric tests of the pause menu, the options sliders, the game-over panel, the leaderboard
 * placeholder and the back key. Each test launches the game fresh and drives it by tapping widgets
 * read out of the screens' private tables. Child indexes stand for buttons: on the menu, 0 opens
 * the shop, 1 plays and 2 opens the leaderboard. On the pause menu, 0 resumes, 1 shows options and
 * 2 quits to the menu.
 */
package com.lorvevio.skylinerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvevio.skylinerunner.data.SaveData;
import com.lorvevio.skylinerunner.entity.Player;
import com.lorvevio.skylinerunner.game.GameScreen;
import com.lorvevio.skylinerunner.scene.GameHud;
import com.lorvevio.skylinerunner.scene.MainMenu;
import com.lorvevio.skylinerunner.scene.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    private GameHud hud;
    private MainMenu menu;

    private void launch() {
        Launch.launcher();
        // The HUD belongs to the screen on top of the ScreenManager's stack.
        hud = Launch.field(Launch.screen(), "hud");
        menu = GameApp.assets.mainMenu;
    }

    private Actor child(Object owner, String table, int index) {
        return ((Table) Launch.field(owner, table)).getChildren().get(index);
    }

    private void play() {
        Device.tap(child(menu, "customizeTable", 1));
        assertTrue(ScreenManager.playRequested);
    }

    @Test
    public void pauseResumeOptionsAndQuit() {
        launch();
        play();
        // Set so the quit below can be checked to save this exact count.
        GameHud.totalCoins = 42;
        Device.tap(child(hud, "pauseHud", 2));
        assertTrue(ScreenManager.paused);
        assertTrue(hud.getPauseMenu().isVisible());
        Device.tap(child(hud, "pauseMenu", 0));
        assertFalse(ScreenManager.paused);
        assertFalse(hud.getPauseMenu().isVisible());

        // ESC is expected to pause just as the HUD's pause button does; the frame lets the game
        // react to the key.
        Device.press(KeyEvent.KEYCODE_ESCAPE);
        Device.frame();
        assertTrue(ScreenManager.paused);
        assertTrue(hud.getPauseMenu().isVisible());
        Device.tap(child(hud, "pauseMenu", 1));
        assertTrue(hud.getOptionsBorder().isVisible());
        ((Slider) Launch.field(hud, "musicSlider")).setValue(30);
        ((Slider) Launch.field(hud, "sfxSlider")).setValue(40);
        // A slider value of 40 is expected to become a volume of 0.4, while the saved value stays
        // 40 in slider units.
        assertEquals(0.4f, GameScreen.sfxVolume, 0.001);
        assertEquals(30, SaveData.getInstance().getMusicVolume(), 0);
        assertEquals(40, SaveData.getInstance().getSfxVolume(), 0);
        Device.tap(Launch.field(hud, "backButton"));
        assertFalse(hud.getOptionsBorder().isVisible());
        assertTrue(hud.getPauseMenu().isVisible());

        // Quitting is expected to end the run without leaving it paused and to save the HUD's coin
        // total of 42 to the preferences.
        Device.tap(child(hud, "pauseMenu", 2));
        assertFalse(ScreenManager.playRequested);
        assertFalse(ScreenManager.paused);
        assertEquals(42, SaveData.getInstance().getCoins());
        Device.frame();
        assertTrue(menu.getTitleImage().isVisible());
    }

    @Test
    public void theGameOverPanelPlaysAgainOrGoesHome() {
        launch();
        play();
        Player player = Launch.field(Launch.screen(), "player");
        // Placing the body at y -1, below the level, is expected to end the run within a few
        // frames.
        player.getBody().setTransform(player.getPosition().x, -1, 0);
        assertTrue(Device.framesUntil(() -> ScreenManager.gameOver, 5));
        Device.tap(child(hud, "gameOverTable", 1));
        Device.frame();
        assertFalse(ScreenManager.gameOver);
        assertFalse(hud.getGameOverImage().isVisible());
        // Play again is expected to put the runner back near its start height of 1.1.
        assertEquals(1.1f, player.getPosition().y, 0.05f);
        assertTrue(ScreenManager.playRequested);

        player.getBody().setTransform(player.getPosition().x, -1, 0);
        assertTrue(Device.framesUntil(() -> ScreenManager.gameOver, 5));
        GameHud.totalCoins = 7;
        // Child 0 of the game-over table goes home and saves the coin total of 7.
        Device.tap(child(hud, "gameOverTable", 0));
        Device.frame();
        assertFalse(ScreenManager.playRequested);
        assertFalse(hud.getGameOverImage().isVisible());
        assertTrue(menu.getTitleImage().isVisible());
        assertEquals(7, SaveData.getInstance().getCoins());
    }

    @Test
    public void theLeaderboardButtonShowsComingSoonUntilItsBackButton() {
        launch();
        Actor panel = Launch.field(menu, "comingSoonTable");
        // Child 2 of the menu is the leaderboard, which for now shows a coming-soon panel.
        Device.tap(child(menu, "customizeTable", 2));
        assertTrue(panel.isVisible());
        Device.tap(child(menu, "comingSoonTable", 1));
        assertFalse(panel.isVisible());
        assertFalse(ScreenManager.leaderboardOpen);
    }

    @Test
    public void backLeavesTheShopClosesOptionsPausesClosesThePanelOrAsksToQuit() {
        launch();
        Device.tap(child(menu, "customizeTable", 0));
        assertTrue(ScreenManager.shopOpen);
        // Back is expected to act on the topmost open thing: first the shop, then the coming-soon
        // panel, then the quit dialog on the bare menu.
        Device.press(KeyEvent.KEYCODE_BACK);
        Device.frame();
        assertFalse(ScreenManager.shopOpen);
        assertFalse(((Actor) Launch.field(GameApp.assets.skinShop, "topBar")).isVisible());

        Device.tap(child(menu, "customizeTable", 2));
        Device.press(KeyEvent.KEYCODE_BACK);
        assertFalse(((Actor) Launch.field(menu, "comingSoonTable")).isVisible());

        Actor quitDialog = Launch.field(menu, "quitDialog");
        Device.press(KeyEvent.KEYCODE_BACK);
        assertTrue(quitDialog.isVisible());
        // Child 1 of the quit dialog hides it again.
        Device.tap(((Table) quitDialog).getChildren().get(1));
        assertFalse(quitDialog.isVisible());

        play();
        // During a run, back pauses; with options open, it closes them and the game stays paused.
        Device.press(KeyEvent.KEYCODE_BACK);
        Device.frame();
        assertTrue(ScreenManager.paused);
        assertTrue(hud.getPauseMenu().isVisible());
        Device.tap(child(hud, "pauseMenu", 1));
        Device.press(KeyEvent.KEYCODE_BACK);
        Device.frame();
        assertFalse(hud.getOptionsBorder().isVisible());
        assertTrue(hud.getPauseMenu().isVisible());
        assertTrue(ScreenManager.paused);
    }
}
