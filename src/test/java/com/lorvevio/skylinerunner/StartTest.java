/*
 * Starts the whole game through the launcher under Robolectric and checks the state it reaches:
 * assets fully loaded, the main menu title visible, music looping, billing installed, and ads
 * switched on both in the running game and in the saved data.
 */
package com.lorvevio.skylinerunner;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.lorvevio.skylinerunner.data.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLoadsAssetsShowsMenuLoopsMusicAndRestores() {
        Launch.launcher();
        // The cast holds because the launcher has made a GameApp the running application listener;
        // the test reads the music loop id from this instance.
        GameApp game = (GameApp) Gdx.app.getApplicationListener();

        assertTrue(GameApp.assets.manager.isFinished());
        assertTrue(GameApp.assets.mainMenu.getTitleImage().isVisible());
        assertTrue(game.getMusicLoopId() != -1);
        assertTrue(GameApp.purchaseManager.installed());
        // billing lists nothing: the restore turned ads on
        assertTrue(GameApp.adsEnabled);
        assertTrue(SaveData.getInstance().isAdsEnabled());
    }
}
