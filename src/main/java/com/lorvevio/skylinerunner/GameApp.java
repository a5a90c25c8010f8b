/*
 * Runs the libGDX game loop in two phases. While the asset manager is still loading, render draws
 * only the splash image. On the first frame where loading is complete, it builds the main menu,
 * the skin shop, the looping music and the ScreenManager, and asks the purchase manager to restore
 * purchases; from then on each frame goes to ScreenManager and the shared stage. The launcher
 * supplies a Command for ads and fills the static purchase and ad-tracking fields, which are state
 * shared with it. Input passes through a multiplexer that offers each event to the game stage,
 * then the UI stage, then InputHandler.
 */
package com.lorvevio.skylinerunner;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lorvevio.skylinerunner.scene.Command;
import com.lorvevio.skylinerunner.scene.Controls;
import com.lorvevio.skylinerunner.scene.Globals;
import com.lorvevio.skylinerunner.scene.InputHandler;
import com.lorvevio.skylinerunner.scene.MainMenu;
import com.lorvevio.skylinerunner.scene.ScreenManager;
import com.lorvevio.skylinerunner.scene.Customizer;
import com.lorvevio.skylinerunner.data.GameAssets;
import com.lorvevio.skylinerunner.data.SaveData;

/**
 * The libGDX game: shows a splash screen while assets load, then runs the {@link ScreenManager}.
 */
public class GameApp extends Game {
    /**
     * assets Manages all the asset loading.
     */
    public static GameAssets assets;

    private SpriteBatch spriteBatch;
    /**
     * actual visible camera and associated viewport
     */
    private OrthographicCamera camera;
    /**
     * Viewport for camera, resized here with the stages; all of them use a 320 by 180 world.
     */
    private ExtendViewport viewport;
    /**
     * Stage holding the main menu and skin shop; after loading it is acted on and drawn every
     * frame.
     */
    private Stage stage;
    /**
     * Second stage, returned by getStage; here it only receives input and resizes, and it is not
     * drawn in this class.
     */
    private Stage uiStage;
    private Sound music;
    /**
     * Id returned by Sound.loop, which identifies this playing instance of the music; it stays
     * zero until the music starts.
     */
    private long musicLoopId;


    /**
     * splashShowing Is the splash-screen still showing
     */
    private boolean splashShowing = true;
    private ScreenManager screenManager;
    /**
     * Command passed in by the platform; on Android its execute shows an interstitial ad.
     */
    public Command platformAdapter;
    /**
     * Whether ads should run; the launcher sets it from restored purchases.
     */
    public static boolean adsEnabled = true;
    public static boolean purchasedAny = false;
    public static long lastAdTime = 0;
    public static long previousAdTime = 0;
    /**
     * Reset to zero each time the launcher shows an interstitial.
     */
    public static int adsSinceLast;
    /**
     * Increased by one each time the launcher shows an interstitial.
     */
    public static int interstitialCount;
    public static long startTime, elapsedTime;

    /**
     * Set by the launcher before the game starts; it may be null, which is why it is checked
     * before each use.
     */
    public static PurchaseManager purchaseManager;

    public GameApp(Command platformAdapter) {
        this.platformAdapter = platformAdapter;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public Stage getStage() {
        return uiStage;
    }

    /**
     * Returns a boxed Long, which is zero until the music starts.
     */
    public Long getMusicLoopId() { return musicLoopId; }

    /**
     * Asset loading starts first, so render can poll it from the first frame. The camera, viewport
     * and both stages use a 320 by 180 world, which ExtendViewport enlarges along one axis to fill
     * other aspect ratios without stretching.
     */
    @Override
    public void create() {
        assets = new GameAssets();
        assets.startLoading();

        spriteBatch = new SpriteBatch();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, 320.0F, 180.0F);
        viewport = new ExtendViewport(320.0F, 180.0F, camera);
        stage = new Stage(new ExtendViewport(320.0F, 180.0F));
        uiStage = new Stage(new ExtendViewport(320.0F, 180.0F));
        InputHandler inputHandler = new InputHandler();
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // Processors are tried in the order they were added, and the first one that handles an
        // event stops it. InputHandler therefore sees only events that neither stage handled.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(uiStage);
        inputMultiplexer.addProcessor(inputHandler);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK stops Android from closing the activity on the back key, so the key goes
        // to the game's input processors instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        Gdx.graphics.setTitle("Jump City");
    }

    public Sound getMusic() {
        return music;
    }

    /**
     * Writes Globals.saveState to storage before any resource is released.
     */
    @Override
    public void dispose() {
        SaveData.getInstance().save(Globals.saveState);
        assets.dispose();
        stage.dispose();
        uiStage.dispose();
        spriteBatch.dispose();
        if (purchaseManager != null) {
            purchaseManager.dispose();
        }
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    /**
     * Flags ScreenManager as paused whenever the app loses focus; resume does not clear the flag.
     */
    @Override
    public void pause() {
        ScreenManager.setPaused(true);
    }

    @Override
    public void render() {
        // Once all assets have loaded, set up the rest of the game a single time
        if (assets.manager.update()) {
            if (splashShowing) {
                assets.onLoadingFinished();
                assets.mainMenu = new MainMenu(stage);
                assets.skinShop = new Customizer(stage);
                music = assets.manager.get("apollo.mp3", Sound.class);
                // loop returns the id of the playing instance, which getMusicLoopId exposes.
                musicLoopId = music.loop();
                screenManager = new ScreenManager(this);
                // Restore earlier purchases
                if (purchaseManager != null) {
                    purchaseManager.purchaseRestore();
                }
                // This is cleared last, so on this same frame the splash is skipped and the screen
                // manager already runs below.
                splashShowing = false;
            }
        }

        // Draw the splash image while the rest is loading
        if (assets.manager.isLoaded("splashscreen.png", Texture.class) && splashShowing) {
            Texture splash = assets.manager.get("splashscreen.png", Texture.class);
            spriteBatch.begin();
            // Drawn with the batch's default screen projection and stretched to the full window,
            // not through the 320 by 180 camera.
            spriteBatch.draw(splash, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            spriteBatch.end();

        }

        // Run the screen manager, then act on and draw the stage
        if(!splashShowing) {
            screenManager.update(Gdx.graphics.getDeltaTime());
            screenManager.render(Gdx.graphics.getDeltaTime());
            stage.act();
            stage.draw();
            // The main menu is shown only while no game has been requested
            assets.mainMenu.setMainMenuVisible(!ScreenManager.playRequested);
            // A one-shot request: the skin shop is hidden and the flag cleared at once.
            if (ScreenManager.closeShopRequested) {
                assets.skinShop.setScreenVisible(false);
                ScreenManager.closeShopRequested = false;
            }
        }
        // Runs on every frame, including the splash frames.
        Controls.savePreviousKeys();
    }

    /**
     * The true argument recentres each camera on its world after the resize.
     */
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
        stage.getViewport().update(width, height, true);
        uiStage.getViewport().update(width, height, true);
        // screenManager stays null until loading finishes, and resize can arrive before that.
        if (screenManager!=null) {
            screenManager.resize(width, height);
        }
    }

    @Override
    public void resume() {
    }
}
