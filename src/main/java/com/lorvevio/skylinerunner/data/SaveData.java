package com.lorvevio.skylinerunner.data;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorvevio.skylinerunner.scene.Globals;

/**
 * The player's saved progress, kept in the libGDX preferences that PurchaseListener writes too.
 * Every value is flushed as soon as it is set. Volumes are in the sliders' units, 0 to 100.
 */
public class SaveData {
    /**
     * Kept per application: getInstance replaces it when Gdx.app changes.
     */
    private static SaveData instance;
    private final Application app;
    private final Preferences prefs;

    private SaveData() {
        app = Gdx.app;
        // PurchaseListener writes to these same preferences, so both have to use this name.
        // Progress saved under the old name is not read under a new one.
        prefs = app.getPreferences("com.lorvevio.jumpcity");
        // Each new instance repoints the shared reference, so code that reads Globals sees the
        // preferences of the current application.
        Globals.saveState = prefs;
    }

    /**
     * The preferences belong to the running application, so a relaunch gets a new instance.
     */
    public static SaveData getInstance() {
        if (instance == null || instance.app != Gdx.app) {
            instance = new SaveData();
        }
        return instance;
    }

    /**
     * Flushes whatever preferences it is given. The setters below already flush their own writes.
     */
    public void save(Preferences preferences) {
        preferences.flush();
    }

    public int getCoins() {
        return prefs.getInteger("coins", 0);
    }

    public void setCoins(int coins) {
        prefs.putInteger("coins", coins).flush();
    }

    public float getBestScore() {
        return prefs.getFloat("bestScore", 0);
    }

    public void setBestScore(float bestScore) {
        prefs.putFloat("bestScore", bestScore).flush();
    }

    public float getMusicVolume() {
        return prefs.getFloat("musicVolume", 100);
    }

    public void setMusicVolume(float volume) {
        prefs.putFloat("musicVolume", volume).flush();
    }

    public float getSfxVolume() {
        return prefs.getFloat("sfxVolume", 100);
    }

    public void setSfxVolume(float volume) {
        prefs.putFloat("sfxVolume", volume).flush();
    }

    /** The background skin in use, 0 to 11. */
    public int getSelectedSkin() {
        return prefs.getInteger("selectedSkin", 0);
    }

    public void saveSelectedSkin(int skin) {
        prefs.putInteger("selectedSkin", skin).flush();
    }

    /** The character in use, 0 to 2. */
    public int getSelectedCharacter() {
        return prefs.getInteger("selectedCharacter", 0);
    }

    public void saveSelectedCharacter(int character) {
        prefs.putInteger("selectedCharacter", character).flush();
    }

    public boolean isSkinOwned(int skin) {
        // Owned backgrounds are stored as "background" plus the index, e.g. "background3".
        return prefs.getBoolean("background" + skin, false);
    }

    public void saveSkin(int skin) {
        prefs.putBoolean("background" + skin, true).flush();
    }

    public boolean isCharacterOwned(int character) {
        // Owned characters are stored as "skin" plus the index. The king pig bought through
        // billing lands in "skin2".
        return prefs.getBoolean("skin" + character, false);
    }

    /**
     * Passing false takes ownership away, as a restore does when billing no longer lists the
     * product.
     */
    public void saveCharacterOwned(int character, boolean owned) {
        prefs.putBoolean("skin" + character, owned).flush();
    }

    public boolean isAdsEnabled() {
        // Ads show until something stores false here.
        return prefs.getBoolean("showingAds", true);
    }

    public void setAdsEnabled(boolean enabled) {
        prefs.putBoolean("showingAds", enabled).flush();
    }

    /** The tower texture of the chosen theme; empty when none was saved. */
    public String getTowerTexture() {
        return prefs.getString("towerTexture", "");
    }

    public void saveTowerTexture(String texture) {
        prefs.putString("towerTexture", texture).flush();
    }
}
