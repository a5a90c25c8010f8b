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
    private static SaveData instance;
    private final Application app;
    private final Preferences prefs;

    private SaveData() {
        app = Gdx.app;
        prefs = app.getPreferences("com.lorvevio.jumpcity");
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

    public void save(Preferences preferences) {
        preferences.flush();
    }

    private void put(String key, Object value) {
        if (value instanceof Boolean) prefs.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) prefs.putInteger(key, (Integer) value);
        else if (value instanceof Float) prefs.putFloat(key, (Float) value);
        else prefs.putString(key, (String) value);
        prefs.flush();
    }

    public int getCoins() {
        return prefs.getInteger("coins", 0);
    }

    public void setCoins(int coins) {
        put("coins", coins);
    }

    public float getBestScore() {
        return prefs.getFloat("bestScore", 0);
    }

    public void setBestScore(float bestScore) {
        put("bestScore", bestScore);
    }

    public float getMusicVolume() {
        return prefs.getFloat("musicVolume", 100);
    }

    public void setMusicVolume(float volume) {
        put("musicVolume", volume);
    }

    public float getSfxVolume() {
        return prefs.getFloat("sfxVolume", 100);
    }

    public void setSfxVolume(float volume) {
        put("sfxVolume", volume);
    }

    /** The background skin in use, 0 to 11. */
    public int getSelectedSkin() {
        return prefs.getInteger("selectedSkin", 0);
    }

    public void saveSelectedSkin(int skin) {
        put("selectedSkin", skin);
    }

    /** The character in use, 0 to 2. */
    public int getSelectedCharacter() {
        return prefs.getInteger("selectedCharacter", 0);
    }

    public void saveSelectedCharacter(int character) {
        put("selectedCharacter", character);
    }

    public boolean isSkinOwned(int skin) {
        return prefs.getBoolean("background" + skin, false);
    }

    public void saveSkin(int skin) {
        put("background" + skin, true);
    }

    public boolean isCharacterOwned(int character) {
        return prefs.getBoolean("skin" + character, false);
    }

    public void saveCharacterOwned(int character, boolean owned) {
        put("skin" + character, owned);
    }

    public boolean isShowAds() {
        return prefs.getBoolean("showingAds", true);
    }

    public void setAdsEnabled(boolean enabled) {
        put("showingAds", enabled);
    }

    /** The tower texture of the chosen theme; empty when none was saved. */
    public String getTowerTexture() {
        return prefs.getString("towerTexture", "");
    }

    public void saveTowerTexture(String texture) {
        put("towerTexture", texture);
    }
}
