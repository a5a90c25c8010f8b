/*
 * Robolectric tests of a run: starting it, collecting a coin, building the next segment and
 * falling to game over. They also cover the ground and air jumps, the score and segment lengths,
 * and the parallax background's tile layout and wrap. Each test seeds the random generator,
 * launches the game and taps PLAY before reaching into the screen's private fields.
 */
package com.lorvevio.skylinerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvevio.skylinerunner.data.SaveData;
import com.lorvevio.skylinerunner.entity.Player;
import com.lorvevio.skylinerunner.game.GameScreen;
import com.lorvevio.skylinerunner.scene.Coin;
import com.lorvevio.skylinerunner.scene.CollisionListener;
import com.lorvevio.skylinerunner.scene.GameHud;
import com.lorvevio.skylinerunner.scene.ParallaxBackground;
import com.lorvevio.skylinerunner.scene.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class RunTest {
    private GameScreen screen;
    private Player player;
    private GameHud hud;

    private void play() {
        // Seeding before launch makes the generated level the same each time the test runs.
        MathUtils.random.setSeed(7);
        Launch.launcher();
        screen = Launch.screen();
        player = Launch.field(screen, "player");
        hud = Launch.field(screen, "hud");
        Table menu = Launch.field(GameApp.assets.mainMenu, "customizeTable");
        Device.tap(menu.getChildren().get(1));
        assertTrue(ScreenManager.playRequested);
        assertFalse(menu.isVisible());
    }

    private boolean grounded() {
        return ((CollisionListener) Launch.field(screen, "collisionListener")).isGrounded();
    }

    @Test
    public void aRunCollectsCoinsAndEndsWithTheGameOverPanelWhenTheRunnerFalls() {
        play();
        Vector2 spawn = Launch.field(screen, "spawnPosition");
        float spawnStart = spawn.x;
        Device.touch(MotionEvent.ACTION_DOWN, 640, 360);
        Device.frame();
        Device.touch(MotionEvent.ACTION_UP, 640, 360);
        // The first touch starts the run; the runner is expected to pick up forward speed within a
        // few frames.
        assertTrue(Device.framesUntil(() -> player.getBody().getLinearVelocity().x > 1, 5));

        ArrayList<Coin> coins = Launch.field(screen, "coins");
        Coin coin = coins.get(0);
        int before = GameHud.totalCoins;
        // Placing the runner just left of and above the first coin makes them touch within the
        // next steps, which should add the coin's value to the total.
        player.getBody().setTransform(coin.getPosition().x - 0.04f, coin.getPosition().y + 0.05f, 0);
        assertTrue(Device.framesUntil(() -> GameHud.totalCoins == before + coin.getValue(), 2));

        // on the last segment, the next one is built ahead of the runner
        player.getBody().setTransform((spawn.x + 8) / 100, (spawn.y + 29) / 100, 0);
        // spawnPosition is kept in units 100 times the body's, hence the division by 100 above;
        // the spawn point moving right shows the next segment was built.
        assertTrue(Device.framesUntil(() -> spawn.x > spawnStart, 2));

        assertTrue(Device.framesUntil(() -> ScreenManager.gameOver, 30));
        assertTrue(hud.getGameOverImage().isVisible());
        assertTrue(hud.getCurrentScore() > 0);
        // With no earlier best saved in this test, the run's score is expected to be saved as the
        // best.
        assertEquals(hud.getCurrentScore(), SaveData.getInstance().getBestScore(), 0);
        assertEquals(before + coin.getValue(), SaveData.getInstance().getCoins());
    }

    @Test
    public void theRunnerJumpsFromTheGroundAndOnceMoreInTheAir() {
        play();
        assertTrue(Device.framesUntil(this::grounded, 5));
        Device.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
        // The space key is expected to jump from the ground just as a touch does.
        assertTrue(Device.framesUntil(() -> !grounded() && player.velocity.y > 0, 2));
        Device.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE);
        Device.frame();

        Device.touch(MotionEvent.ACTION_DOWN, 640, 360);
        Device.frame();
        // One touch in the air is allowed and is counted in airJumps.
        assertEquals(1, player.airJumps);
        float airJump = player.velocity.y;
        assertTrue(airJump > 0);
        Device.touch(MotionEvent.ACTION_UP, 640, 360);
        Device.frame();

        // no third jump before the runner lands again
        Device.touch(MotionEvent.ACTION_DOWN, 640, 360);
        Device.frame();
        assertEquals(1, player.airJumps);
        // A third touch adds no jump, so gravity has already pulled the upward speed below that of
        // the air jump.
        assertTrue(player.velocity.y < airJump);
        Device.touch(MotionEvent.ACTION_UP, 640, 360);
        // Landing is expected to reset the air jump count to 0.
        assertTrue(Device.framesUntil(() -> player.airJumps == 0, 5));
    }

    @Test
    public void theScoreStartsAtTheRunnersPlaceAndSegmentsShortenAsItGrows() {
        play();
        // Each row is a score and the expected shortest and longest segment length at it; for
        // example, a score of 60 gives segments of 1 to 2.
        int[][] steps = {{10, 2, 5}, {20, 1, 4}, {35, 1, 3}, {60, 1, 2}, {110, 1, 1}};
        for (int[] step : steps) {
            // The position passed in is 1.6 past the target, and the score is expected to read as
            // the target, so the score is the position less 1.6; the frame lets the screen pick
            // its new segment lengths.
            hud.updateScore(step[0] + 1.6f);
            assertEquals(step[0], hud.getCurrentScore(), 0.001);
            Device.frame();
            assertEquals(step[1], (int) Launch.field(screen, "minSegmentLength"));
            assertEquals(step[2], (int) Launch.field(screen, "maxSegmentLength"));
        }
        // A position behind the start is expected to show 0, not a negative score.
        hud.updateScore(1f);
        assertEquals("0", hud.getScoreLabel().getText().toString());
    }

    @Test
    public void eachBackgroundLayerStartsEdgeToEdgeAndWrapsToItsRowsEnd() {
        play();
        ParallaxBackground background = Launch.field(screen, "background");
        // a level of two layers (the placeholder backgrounds have one each)
        TextureAtlas atlas = GameApp.assets.manager.get("bg.atlas", TextureAtlas.class);
        // Adding two existing regions under BG13 makes a level of two layers.
        atlas.addRegion("BG13", atlas.findRegion("BG1"));
        atlas.addRegion("BG13", atlas.findRegion("BG2"));
        background.loadLevel(13);
        float[] offsets = Launch.field(background, "offsets");
        int row = offsets.length / 2;
        for (int i = 0; i < offsets.length; i++) {
            // Each row starts one tile left of the edge, with tiles 320 apart: -320, 0, 320 and so
            // on.
            assertEquals(-320 + (i % row) * 320, offsets[i], 0);
        }

        // the front layer scrolls 15 units: its first tile wraps behind its last one
        player.getBody().setLinearVelocity(1.3f, 0);
        background.update(1.5f, true, player, new OrthographicCamera());
        float[] front = Arrays.copyOfRange(offsets, row, offsets.length);
        Arrays.sort(front);
        // The front layer is expected to move 15 units left, so its first tile at -320 goes to
        // -335 and wraps by one row of tiles to the far end; once sorted, the tiles read -15, 305,
        // 625 and so on.
        for (int j = 0; j < row; j++) {
            assertEquals(-15 + j * 320, front[j], 0.001);
        }
    }
}
