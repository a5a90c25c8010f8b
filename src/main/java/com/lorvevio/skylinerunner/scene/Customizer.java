package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.data.SaveData;

import java.util.ArrayList;

/**
 * Customize screen shows player options and skins that can be chosen or purchased.
 * UI is based off the global customize atlas and background atlas, set to fill the stage.
 */
public class Customizer {
    private Image background;
    private Button backButton, toggleButton;
    private Table skinPanel, characterPanel, topBar, coinBar;
    private Label coinLabel;
    private ScrollPane skinScroll, characterScroll;
    public boolean characterMode; //true means character panel is visible
    /**
     * Field initializers run in source order, so this atlas must be declared before skinCount and
     * the arrays sized from it. The atlas must already be loaded in the asset manager.
     */
    private final TextureAtlas bgAtlas = GameApp.assets.manager.get("BGsplash.atlas", TextureAtlas.class);
    /**
     * One skin per background region, so adding a region to the atlas adds a skin, a price and a
     * button.
     */
    public int skinCount = bgAtlas.getRegions().size; //number of skins
    private final Image[] skinImages = new Image[skinCount]; //images of skins
    private final TextButton[] skinButtons = new TextButton[skinCount];
    /**
     * Must match the three atlases read in the constructor, since all character arrays are sized
     * from it.
     */
    public int characterCount = 3; //number of characters
    private final Image[] characterImages = new Image[characterCount]; //images of characters
    private final int[] characterPrices = new int[characterCount];
    private final TextButton[] characterButtons = new TextButton[characterCount];
    public ArrayList<Integer> ownedSkins, //indices of owned skins
            ownedCharacters; //indices of owned characters

    public Customizer(Stage stage) {
        //Load images
        TextureAtlas ninjaGoldAtlas = GameApp.assets.manager.get("ninjaGold.atlas", TextureAtlas.class);
        TextureAtlas blackNinjaAtlas = GameApp.assets.manager.get("blackNinja.atlas", TextureAtlas.class);
        TextureAtlas pigAtlas = GameApp.assets.manager.get("kingPig.atlas", TextureAtlas.class);
        characterImages[0] = new Image(ninjaGoldAtlas.getRegions().get(0));
        characterImages[1] = new Image(blackNinjaAtlas.getRegions().get(0));
        characterImages[2] = new Image(pigAtlas.getRegions().get(0));
        // Index 2 keeps Java's default price of 0 because that character is bought through the
        // store, not with coins.
        characterPrices[0] = 0;
        characterPrices[1] = 200;

        //load player saved data
        ownedSkins = new ArrayList<Integer>(skinCount);
        // Index 0 is always owned. The loop below may add 0 again, which leaves a duplicate but
        // does not change contains() checks.
        ownedSkins.add(0);
        //Always add 0, since you own those
        for (int i = 0; i < skinCount; i++) {
            if (SaveData.getInstance().isSkinOwned(i))
                ownedSkins.add(i);
        }

        ownedCharacters = new ArrayList<Integer>(characterCount);
        ownedCharacters.add(0);
        //Always add 0, since you own those
        for (int i = 0; i < characterCount; i++) {
            if (SaveData.getInstance().isCharacterOwned(i))
                ownedCharacters.add(i);
        }

        //load skin images
        for (int i = 0; i < skinCount; i++){
            skinImages[i] = new Image(bgAtlas.getRegions().get(i));
            // A 0.5 grey tint multiplies each channel, so every preview is drawn at half
            // brightness.
            skinImages[i].setColor(0.5f, 0.5f, 0.5f, 1f);
        }

        //create skin part of customize screen
        buildSkinPanel(stage);

        //create character part of customize screen
        buildCharacterPanel(stage);

        //set whole screen to invisible at first
        setScreenVisible(false);
    }

    /* Helper method to modify the color of the buttons depending on whether
    * the item is owned and affordable. */
    private void refreshButtonColors() {
        for(int i = 0; i < skinCount; ++i) {
            //if you DO NOT have the money to buy and you DO NOT already own the skin
            if(GameHud.totalCoins < i*100 && !ownedSkins.contains(i)) {
                skinButtons[i].setColor(Color.RED);
            }
            //if you can afford the skin but do not own it yet
            else if(!ownedSkins.contains(i)) {
                skinButtons[i].setColor(Color.GOLD);
            }
            else {
                skinButtons[i].setColor(Color.WHITE);
            }
        }

        for(int i = 0; i < characterCount; ++i) {
            // Only the coin-priced characters are recoloured. Index 2 keeps the colour it was
            // built with.
            if(i < 2) { //King Pig button is handled differently
                //if you DO NOT have the money to buy and you DO NOT already own the character
                if(GameHud.totalCoins < characterPrices[i] && !ownedCharacters.contains(i)) {
                    characterButtons[i].setColor(Color.RED);
                }
                //if you can afford the character but do not own it yet
                else if(!ownedCharacters.contains(i)) {
                    characterButtons[i].setColor(Color.GOLD);
                }
                else {
                    characterButtons[i].setColor(Color.WHITE);
                }
            }
        }
    }

    private void buildSkinPanel(Stage stage) {
        //create background
        background = new Image(bgAtlas.getRegions().get(SaveData.getInstance().getSelectedSkin()));
        background.setSize(320, 180);
        background.setColor(0.3f,0.2f,0.5f,1f);
        background.setFillParent(true);
        stage.addActor(background);

        //create skin buttons
        skinPanel = new Table();
        skinPanel.setFillParent(true);
        stage.addActor(skinPanel);

        Table skinContainer = new Table(); //make container table for fancy scrolling images

        //then set table to scroll container
        for (int i = 0; i < skinCount; i++) {
            skinContainer.add(skinImages[i]).width(128).height(72).padRight(10);
        }

        // Buttons go on a second row, so button i sits under image i. Both loops must add the same
        // count in the same order.
        skinContainer.row().padTop(5);

        //create skin button atlas regions
        TextureAtlas buttonAtlas = GameApp.assets.manager.get("ui/customize.atlas", TextureAtlas.class);
        final ButtonStyle style = new ButtonStyle();
        final TextureAtlas.AtlasRegion skinUp = buttonAtlas.findRegion("customize.up");
        final TextureAtlas.AtlasRegion skinDown = buttonAtlas.findRegion("customize.down");
        final TextureAtlas.AtlasRegion bgUp = buttonAtlas.findRegion("customizeBg.up");
        final TextureAtlas.AtlasRegion bgDown = buttonAtlas.findRegion("customizeBg.down");
        style.up = new TextureRegionDrawable(skinUp);
        style.down = new TextureRegionDrawable(skinDown);

        //create toggle button to move between skin and character modes
        toggleButton = new Button(style);

        // The style object is shared with the button already on the top bar, so swapping its
        // drawables changes how that button is drawn.
        toggleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.assets.getClickSound().play();
                //toggle between skin or character tab
                if(!characterMode) {
                    //switch toggle button
                    style.up = new TextureRegionDrawable(bgUp);
                    style.down = new TextureRegionDrawable(bgDown);
                    toggleButton = new Button(style);
                    // characterMode is not reset when the screen is hidden, so the next toggle
                    // flips from the last mode.
                    characterMode = true;
                    setCharacterPanelVisible(true);
                    setSkinPanelVisible(false);
                } else {
                    //switch toggle button
                    style.up = new TextureRegionDrawable(skinUp);
                    style.down = new TextureRegionDrawable(skinDown);
                    toggleButton = new Button(style);
                    characterMode = false;
                    setCharacterPanelVisible(false);
                    setSkinPanelVisible(true);
                }
            }
        });

        //buttons for each skin item
        //Assuming the first item is owned ($0) and is equipped first
        skinButtons[0] = new TextButton("USE", GameApp.assets.getTextButtonStyle());
        for(int i = 0; i < skinCount; ++i){ //add text buttons for each skin
            // Unowned skins show their price of i*100. Index 0 always shows USE.
            if (i != 0 && !ownedSkins.contains(i)) //show price for skins we don't own, except the 0th
                skinButtons[i] = new TextButton(Integer.toString(i*100), GameApp.assets.getTextButtonStyle());
            else
                skinButtons[i] = new TextButton("USE", GameApp.assets.getTextButtonStyle());

            skinButtons[i].getLabel().setFontScale(0.5f);
            skinContainer.add(skinButtons[i]).size(75, 25);
        }

        // The selected skin's button is hidden, so it cannot be chosen again. The saved index must
        // be less than skinCount.
        skinButtons[SaveData.getInstance().getSelectedSkin()].setVisible(false); //don't show buy option for selected skin

        skinScroll = new ScrollPane(skinContainer);
        skinScroll.setupFadeScrollBars(0f,0f); //disable fading scrollbars
        // Horizontal scrolling only.
        skinScroll.setScrollingDisabled(false, true);

        // The height is a third of the window's pixel height, so a 720-pixel window gives 240.
        skinPanel.add(skinScroll).height(Gdx.graphics.getHeight()/3f);
        skinPanel.setVisible(false);

        //make back button + atlas
        TextureAtlas backAtlas = GameApp.assets.manager.get("ui/back.atlas", TextureAtlas.class);
        ButtonStyle backStyle = new ButtonStyle();
        TextureAtlas.AtlasRegion backUp = backAtlas.findRegion("back.up");
        TextureAtlas.AtlasRegion backDown = backAtlas.findRegion("back.down");
        backStyle.up = new TextureRegionDrawable(backUp);
        backStyle.down = new TextureRegionDrawable(backDown);

        //back button hides the customize screen
        backButton = new Button(backStyle);
        backButton.setSize(24, 24);
        backButton.setPosition(5,5);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.assets.getClickSound().play();
                //Not handled through ScreenManager
                setScreenVisible(false); //invisible screen so buttons go away
            }
        });
        stage.addActor(backButton);

        //make remove-ads button and atlas
        TextureAtlas adsAtlas = GameApp.assets.manager.get("ui/noads.atlas", TextureAtlas.class);
        ButtonStyle adsStyle = new ButtonStyle();
        TextureAtlas.AtlasRegion noadsUp = adsAtlas.findRegion("noads.up");
        TextureAtlas.AtlasRegion noadsDown = adsAtlas.findRegion("noads.down");
        adsStyle.up = new TextureRegionDrawable(noadsUp);
        adsStyle.down = new TextureRegionDrawable(noadsDown);
        Button remAdsButton = new Button(adsStyle);
        remAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.assets.getClickSound().play();
                // With no purchase manager the click only plays the sound. Otherwise the ads flag
                // is cleared, both in saved data and in memory, right after the purchase request.
                if(GameApp.purchaseManager != null){
                    GameApp.purchaseManager.purchase("remove_ads");
                    if (GameApp.adsEnabled) {
                        SaveData.getInstance().setAdsEnabled(false);
                        GameApp.adsEnabled = false; //disable ads manually
                    }
                }
            }
        });

        //top bar and toggle center dynamically
        topBar = new Table();
        topBar.setBounds(0,0,320,180); //fill stage size
        topBar.setFillParent(true);
        // topBar and coinBar overlay the same area. topBar is left-aligned while coinBar stays
        // centered along the top.
        topBar.top().padTop(10).left(); //add padding & orienting
        coinBar = new Table();
        coinBar.setBounds(0,0,320,180);
        coinBar.setFillParent(true);
        coinBar.top().padTop(10);

        //add coin bar
        coinLabel = new Label(Integer.toString(SaveData.getInstance().getCoins()),
                GameApp.assets.getLabelStyle());
        coinLabel.setColor(0.85f,0.61f,0.17f,1f);
        coinLabel.setFontScale(0.5f);
        Image coinImage = new Image(
                GameApp.assets.manager.get("ui/coin.png", Texture.class)
        );
        coinBar.add(coinLabel);
        coinBar.add(coinImage).padLeft(5);

        //add toggle buttons
        topBar.add(toggleButton).size(24, 24).padLeft(5); //switch modes
        // expandX takes the spare width, pushing this button to the right edge.
        topBar.add(remAdsButton).expandX().right().size(24,24).padRight(5);

        stage.addActor(topBar); //add bar to stage
        stage.addActor(coinBar);
    }

    private void buildCharacterPanel(Stage stage) {
        characterPanel = new Table();
        characterPanel.setFillParent(true); //fill stage
        stage.addActor(characterPanel);

        Table charContainer = new Table(); //make container table for scroll images
        for (int i = 0; i < characterCount; i++) {
            charContainer.add(characterImages[i]).padRight(10);
        }

        charContainer.row().padTop(5);

        //buttons for each character item
        characterButtons[0] = new TextButton("USE", GameApp.assets.getTextButtonStyle());
        //buy buttons
        for(int i = 0; i < characterCount; ++i) {
            if (i == 0 || ownedCharacters.contains(i))
                characterButtons[i] = new TextButton("USE", GameApp.assets.getTextButtonStyle());
            else if(i == 2) {//Pig character uses purchasing
                if (GameApp.purchaseManager != null) {
                    Information info = GameApp.purchaseManager.getInformation("skin_king_pig");
                    // A null or UNAVAILABLE store entry shows N/A. Otherwise the button shows the
                    // store's localized price string.
                    if (info == null || info.equals(Information.UNAVAILABLE))
                        characterButtons[i] = new TextButton("N/A", GameApp.assets.getPriceStyle());
                    else
                        characterButtons[i] = new TextButton(info.getLocalPricing(), GameApp.assets.getPriceStyle());
                } else //No purchase manager, pig unavailable
                    characterButtons[i] = new TextButton("N/A", GameApp.assets.getPriceStyle());

            }
            else
                characterButtons[i] = new TextButton(Integer.toString(characterPrices[i]),
                                                    GameApp.assets.getTextButtonStyle());

            characterButtons[i].getLabel().setFontScale(0.5f);
            charContainer.add(characterButtons[i]).size(60,25).padRight(10);
        }

        // The saved selected character must be below characterCount, or this index throws.
        characterButtons[SaveData.getInstance().getSelectedCharacter()].setVisible(false); //don't show use option for selected char

        characterScroll = new ScrollPane(charContainer);
        characterScroll.setupFadeScrollBars(0f,0f); //disable fading scrollbars
        characterScroll.setScrollingDisabled(false, true);

        characterPanel.add(characterScroll).height(Gdx.graphics.getHeight()/3f);
        characterPanel.setVisible(false);
    }

    /**
     * Returns the backing array itself, so changes made by callers affect this screen.
     */
    public int[] getCharacterPrices() {
        return characterPrices;
    }

    public TextButton[] getSkinButtons() {
        return skinButtons;
    }

    public TextButton[] getCharacterButtons() {
        return characterButtons;
    }

    /**
     * regionIndex must be a valid region in the background atlas. Each call wraps it in a new
     * Sprite.
     */
    public void setBackgroundRegion(int regionIndex) {
        background.setDrawable(new SpriteDrawable(
                new Sprite(bgAtlas.getRegions().get(regionIndex)) //load region drawable
        ));
    }

    public void setSkinPanelVisible(boolean visible) {
        skinPanel.setVisible(visible);
    }

    public void setCharacterPanelVisible(boolean visible) {
        characterPanel.setVisible(visible);
    }

    public void updateCoins() { //also refreshes buttons
        // Reads GameHud.totalCoins, the same value refreshButtonColors compares prices against.
        // The initial label used SaveData's coin count instead.
        coinLabel.setText(Integer.toString(GameHud.totalCoins));
        refreshButtonColors();
    }

    /**
     * Showing the screen does not show either panel; one only appears after the toggle is pressed.
     * Hiding it also hides both panels, so each reopen starts with the panels hidden.
     */
    public void setScreenVisible(boolean visible) {
        background.setVisible(visible);
        backButton.setVisible(visible);
        topBar.setVisible(visible);
        coinBar.setVisible(visible);
        if (visible) {
            updateCoins();
            ScreenManager.shopOpen = true;
        }
        else {
            setSkinPanelVisible(false); //hide both panels
            setCharacterPanelVisible(false);
            ScreenManager.shopOpen = false;
        }
    }

    /**
     * Advances fling and scroll state by dt for both panes. updateVisualScroll then jumps the
     * visual position to the target, with no smoothing.
     */
    public void updateScrolls(float dt) {
        skinScroll.act(dt);
        skinScroll.updateVisualScroll();
        characterScroll.act(dt);
        characterScroll.updateVisualScroll();
    }
}
