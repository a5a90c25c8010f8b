/*
 * Keeps a stack of screens and forwards render, resize and update to the top one. It also exposes
 * static flags that menus, the HUD and screens read and set to coordinate play, pause, shop and
 * options. The constructor pushes the game screen, so there is a screen to peek at from the start.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.game.BaseGameScreen;
import com.lorvevio.skylinerunner.game.GameScreen;

import java.util.Stack;

public class ScreenManager {
    public static boolean paused, playRequested, restartRequested, gameOver, shopOpen, closeShopRequested, optionsVisible, closeOptionsRequested, leaderboardOpen;
    private final GameApp game;
    private final Stack<BaseGameScreen> screens;
    private boolean pauseApplied = false;

    public ScreenManager(GameApp game) {
        this.game = game;
        this.screens = new Stack<>();

        pushScreen(0);
    }

    /**
     * Key 0 is the only key mapped; any other key gives null.
     */
    private BaseGameScreen createScreen(int key) {
        if (key == 0) return new GameScreen(this);
        return null;
    }

    public static void setPaused(boolean b) {
        paused = b;
        GameHud.pauseVisible = b;
    }

    private void pushScreen(int key) {
        screens.push(createScreen(key));
    }

    static void togglePause() {
        paused = !paused;
        GameHud.pauseVisible = paused;
    }

    public GameApp getGame() {
        return game;
    }

    public void render(float delta) {
        // ESCAPE toggles pause only after play is requested and while the game is not over.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) && playRequested & !gameOver) {
            paused = !paused;
            GameHud.pauseVisible = paused;
        }

        screens.peek().render(delta);
    }

    public void resize(int width, int height) {
        screens.peek().resize(width, height);
    }

    /**
     * pauseApplied records that the music was paused, so pause and resume each run once per change
     * of state rather than on every frame. While the game is paused, the top screen is not
     * updated.
     */
    public void update(float delta) {
        if (!paused) {
            screens.peek().update(delta);

            if (pauseApplied) {
                game.getMusic().resume();
                pauseApplied = false;
            }
        } else if (!pauseApplied) {
            game.getMusic().pause();
            pauseApplied = true;
        }
    }
}
