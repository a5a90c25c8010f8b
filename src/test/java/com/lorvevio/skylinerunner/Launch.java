package com.lorvevio.skylinerunner;

import com.badlogic.gdx.Gdx;
import com.lorvevio.skylinerunner.game.GameScreen;
import com.lorvevio.skylinerunner.scene.Controls;
import com.lorvevio.skylinerunner.scene.ScreenManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Stack;

import device.Device;

/**
 * Starts the game as the phone would: the launcher activity, its surface, then frames until the
 * assets are loaded and the main menu is built. The game's statics start as in a new process.
 */
public final class Launch {
    private Launch() {
    }

    /**
     * Statics outlive the activity within one JVM, so they are reset here first, or a test would
     * start with the state of the one before it.
     */
    public static AndroidLauncher launcher() {
        ScreenManager.setPaused(false);
        ScreenManager.playRequested = ScreenManager.restartRequested = false;
        ScreenManager.gameOver = ScreenManager.shopOpen = ScreenManager.closeShopRequested = false;
        ScreenManager.optionsVisible = ScreenManager.closeOptionsRequested = ScreenManager.leaderboardOpen = false;
        Controls.pressed = false;
        Controls.keys[0] = false;
        GameApp.adsEnabled = true;
        GameApp.purchasedAny = false;
        GameApp.adsSinceLast = GameApp.interstitialCount = 0;
        // setup() takes the activity through create, start and resume.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // A 1280 by 720 surface. Tests touch at 640, 360, its center.
        Device.start(1280, 720);
        // Fails loudly instead of letting a test tap a menu that is not built yet.
        if (!Device.framesUntil(() -> GameApp.assets.mainMenu != null && GameApp.assets.skinShop != null, 120)) {
            throw new IllegalStateException("the game did not finish loading");
        }
        Device.frames(2);
        return launcher;
    }

    /** A private field of the game's own objects, read as the tests need to reach a widget. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public static GameApp game() {
        return (GameApp) Gdx.app.getApplicationListener();
    }

    public static GameScreen screen() {
        // The screen in front is the top of the ScreenManager's stack. peek throws if the stack is
        // empty.
        Stack<GameScreen> screens = field(field(game(), "screenManager"), "screens");
        return screens.peek();
    }
}
