/*
 * Queues the game's textures, atlases, sounds and a slider skin on one shared AssetManager, then
 * builds a font and the label and button styles the screens draw with once loading has ended.
 * startLoading must run first. onLoadingFinished must run only after the manager has loaded
 * everything, because the button border comes from a loaded texture. The screens that build the
 * menu and the shop store them here, so other code reaches them through this object.
 */
package com.lorvevio.skylinerunner.data;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.lorvevio.skylinerunner.scene.Customizer;
import com.lorvevio.skylinerunner.scene.MainMenu;

/**
 * Loads every asset of the game through one AssetManager and, once loading ends, builds the font,
 * the label and button styles and the skin that holds them.
 */
public class GameAssets {
    /**
     * Owns every loaded asset; a get call throws for any path that has not finished loading.
     */
    public final AssetManager manager = new AssetManager();
    public MainMenu mainMenu;
    public Customizer skinShop;
    private BitmapFont font;
    private Skin skin;
    private LabelStyle labelStyle;
    private TextButtonStyle textButtonStyle, priceStyle;

    private static final String[] TEXTURES = {"splashscreen.png", "blackbox.png", "ui/border.png",
            "ui/title.png", "ui/gameover.png", "ui/coin.png", "towerBlue.png", "towerPink.png",
            "towerDarkPink.png", "towerLightBlue.png", "towerYellow.png", "towerWhite.png",
            "towerRed.png", "towerGold.png", "towerWhiteRed.png"};
    private static final String[] ATLASES = {"ninjaGold.atlas", "blackNinja.atlas", "kingPig.atlas",
            "coins.atlas", "coins_shiny.atlas", "bg.atlas", "BGsplash.atlas", "ui/back.atlas",
            "ui/customize.atlas", "ui/play.atlas", "ui/leaderboard.atlas", "ui/noads.atlas",
            "ui/home.atlas", "ui/pause.atlas"};
    private static final String[] SOUNDS = {"apollo.mp3", "sfx/coin.wav", "sfx/jump_01.wav",
            "sfx/click.wav"};

    /**
     * Queues every asset; the splash screen goes first so it can show while the rest loads.
     */
    public void startLoading() {
        // load only queues a path; nothing is read until the manager is updated.
        for (String texture : TEXTURES) manager.load(texture, Texture.class);
        for (String atlas : ATLASES) manager.load(atlas, TextureAtlas.class);
        for (String sound : SOUNDS) manager.load(sound, Sound.class);
        manager.load("ui/slider.json", Skin.class);
    }

    /**
     * Needs ui/border.png loaded already, since manager.get fails otherwise.
     */
    public void onLoadingFinished() {
        font = new BitmapFont();
        labelStyle = new LabelStyle(font, Color.WHITE);

        // The 7-pixel edges keep their size while the middle stretches to fit the button.
        NinePatch border = new NinePatch(manager.get("ui/border.png", Texture.class), 7, 7, 7, 7);
        // The up and down drawables share one patch, with the down one tinted gray; no checked
        // drawable is set.
        textButtonStyle = new TextButtonStyle(new NinePatchDrawable(border),
                new NinePatchDrawable(border).tint(Color.GRAY), null, font);
        textButtonStyle.fontColor = Color.BLACK;
        textButtonStyle.downFontColor = Color.WHITE;
        // The copy keeps the border and font and changes only the text colour, so price buttons
        // differ from other buttons just by their green text.
        priceStyle = new TextButtonStyle(textButtonStyle);
        priceStyle.fontColor = Color.FOREST;

        // Both styles go in under "default", so widgets built from this skin without a style name
        // pick them up.
        skin = new Skin();
        skin.add("default", labelStyle);
        skin.add("default", textButtonStyle);
    }

    public Skin getSkin() {
        return skin;
    }

    public LabelStyle getLabelStyle() {
        return labelStyle;
    }

    public TextButtonStyle getTextButtonStyle() {
        return textButtonStyle;
    }

    public TextButtonStyle getPriceStyle() {
        return priceStyle;
    }

    public Sound getClickSound() {
        return manager.get("sfx/click.wav", Sound.class);
    }

    /**
     * The font was made directly rather than through the manager, so it has to be disposed on its
     * own.
     */
    public void dispose() {
        manager.dispose();
        font.dispose();
    }
}
