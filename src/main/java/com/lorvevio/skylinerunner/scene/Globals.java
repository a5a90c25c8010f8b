package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.Preferences;

/**
 * State shared across the game: the preferences that hold the saved progress.
 */
public class Globals {
    /**
     * Null until SaveData.getInstance() first runs. Each new SaveData replaces it.
     */
    public static Preferences saveState;
}
