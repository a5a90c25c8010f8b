/*
 * Base for the game's screens. The constructor takes the camera, sprite batch, stage and looping
 * music from the GameApp behind the given ScreenManager, so every subclass draws to and plays
 * through the same shared objects. Each subclass supplies its own render, update and resize.
 */
package com.lorvevio.skylinerunner.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.scene.ScreenManager;

/**
 * A screen run by the ScreenManager, with the game's camera, batch, interface stage and music.
 */
public abstract class BaseGameScreen {
    protected final ScreenManager screenManager;
    protected final GameApp app;
    protected final Stage stage;
    protected final OrthographicCamera camera;
    protected final SpriteBatch batch;
    protected final Sound music;
    /**
     * Id of the playing loop, which Sound's per-instance calls such as setVolume take to address
     * this one sound.
     */
    protected final long musicId;

    public BaseGameScreen(ScreenManager screenManager) {
        this.screenManager = screenManager;
        app = screenManager.getGame();
        stage = app.getStage();
        camera = app.getCamera();
        batch = app.getSpriteBatch();
        music = app.getMusic();
        musicId = app.getMusicLoopId();
    }

    public abstract void render(float delta);

    public abstract void update(float delta);

    public abstract void resize(int width, int height);
}
