/*
 * Plays one run as a person would and prints its progress rather than asserting. After PLAY, each
 * loop holds a touch at the middle of the 1280 by 720 surface, lets go, then waits for the run to
 * end, so the runner jumps at a steady beat. The loop stops at game over or after 60 jumps,
 * whichever comes first.
 */
package com.lorvevio.skylinerunner;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvevio.skylinerunner.data.SaveData;
import com.lorvevio.skylinerunner.entity.Player;
import com.lorvevio.skylinerunner.scene.GameHud;
import com.lorvevio.skylinerunner.scene.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * The game's start in its host (README): launches the Android activity, waits for the main menu,
 * taps PLAY, starts the run with a touch, jumps now and then, and plays until the runner falls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() {
        Launch.launcher();
        System.out.println("Main menu up: " + GameApp.assets.mainMenu.getTitleImage().isVisible()
                + ", coins " + SaveData.getInstance().getCoins());

        Table menu = Launch.field(GameApp.assets.mainMenu, "customizeTable");
        Device.tap(menu.getChildren().get(1));
        System.out.println("PLAY tapped: run requested " + ScreenManager.playRequested);

        GameHud hud = Launch.field(Launch.screen(), "hud");
        Player player = Launch.field(Launch.screen(), "player");
        for (int jump = 1; !ScreenManager.gameOver && jump <= 60; jump++) {
            Device.touch(MotionEvent.ACTION_DOWN, 640, 360);
            // A condition that is never true only lets frames pass, here to keep the touch held
            // down.
            Device.framesUntil(() -> false, 0.15);
            Device.touch(MotionEvent.ACTION_UP, 640, 360);
            // Stops waiting as soon as the runner has fallen, so the loop condition sees game over
            // at once.
            Device.framesUntil(() -> ScreenManager.gameOver, 0.6);
            System.out.printf("jump %d: x %.2f, y %.2f, score %d, coins %d%n", jump,
                    player.getPosition().x, player.getPosition().y, (int) hud.getCurrentScore(), GameHud.totalCoins);
        }
        System.out.println("Game over: " + ScreenManager.gameOver
                + ", score " + (int) hud.getCurrentScore()
                + ", best " + (int) SaveData.getInstance().getBestScore()
                + ", coins " + SaveData.getInstance().getCoins());
    }
}
