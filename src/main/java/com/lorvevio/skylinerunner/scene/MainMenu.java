/*
 * Builds the title menu as scene2d actors on a given stage. There is a dimmed row of customize,
 * play and leaderboard buttons under the title image, a hidden quit confirmation with its own
 * darker dim, and a hidden coming-soon panel that the leaderboard button opens. The buttons reach
 * the rest of the game through static ScreenManager flags, the skin shop held by GameApp.assets,
 * and SaveData. Each overlay's backing image and table are shown and hidden as a pair.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.data.SaveData;

public class MainMenu {
    private Table quitDialog, customizeTable;
    private Image quitDim, menuDim, titleImage, comingSoonImage;
    private Table comingSoonTable;
    private Label comingSoonLabel;
    private Button backButton;

    /**
     * The order matters. buildComingSoon sets bounds on quitDialog, so it must run after
     * buildQuitDialog. Actors added later draw over earlier ones, so the coming-soon panel sits
     * above the quit dialog, which sits above the main buttons.
     */
    public MainMenu(final Stage stage) {
        buildMainButtons(stage);
        buildQuitDialog(stage);
        buildComingSoon(stage);
    }

    private void buildComingSoon(Stage stage) {
        // Makes a nine-patch from the top-left 16x16 of border.png with 7-pixel edges, so the
        // corners keep their size and only the 2-pixel middle stretches to fill 160x100.
        NinePatch np = new NinePatch(new TextureRegion(GameApp.assets.manager.get("ui/border.png", Texture.class), 0, 0, 16, 16), 7, 7, 7, 7);
        comingSoonImage = new Image(np);
        comingSoonImage.setFillParent(false);
        comingSoonImage.setSize(160, 100);
        // Align.center makes the given point the image's centre, which places the panel in the
        // middle of the stage.
        comingSoonImage.setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center);
        comingSoonImage.setVisible(false);

        comingSoonTable = new Table(GameApp.assets.getSkin());
        quitDialog.setBounds(0, 0, 320, 180);
        comingSoonTable.setVisible(false);
        // Filling the stage lets top() anchor the rows to the stage's top edge.
        comingSoonTable.setFillParent(true);

        comingSoonLabel = new Label("COMING SOON", GameApp.assets.getLabelStyle());
        comingSoonLabel.setColor(1, 1, 1, 1);
        comingSoonLabel.setFontScale(.5f);
        comingSoonLabel.setAlignment(Align.center);
        comingSoonLabel.setPosition(0, 0);

        TextureAtlas atlas = GameApp.assets.manager.get("ui/back.atlas", TextureAtlas.class);
        ButtonStyle style = new ButtonStyle();
        AtlasRegion regUp = atlas.findRegion("back.up");
        AtlasRegion regDown = atlas.findRegion("back.down");
        style.up = new TextureRegionDrawable(regUp);
        style.down = new TextureRegionDrawable(regDown);
        backButton = new Button(style);

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing the panel also clears ScreenManager.leaderboardOpen, undoing what the
                // leaderboard button set.
                setComingSoonVisible(false);
                ScreenManager.leaderboardOpen = false;
            }
        });

        comingSoonTable.top();
        // The label sits 74 units below the top, and the 24x24 back button sits left-aligned 20
        // units under it.
        comingSoonTable.add(comingSoonLabel).padTop(74).padLeft(10).padRight(10);
        comingSoonTable.row();
        comingSoonTable.add(backButton).left().padTop(20).width(24).height(24);

        stage.addActor(comingSoonImage);
        stage.addActor(comingSoonTable);
    }

    private void buildQuitDialog(Stage stage) {
        quitDim = new Image(GameApp.assets.manager.get("blackbox.png", Texture.class));
        quitDim.setVisible(false);
        quitDim.setSize(320, 180);
        // Tinted black at 80% opacity, darker than the 40% menu dim, so the quit dialog stands out
        // over whatever lies behind it.
        quitDim.setColor(0, 0, 0, .8f);
        quitDim.setFillParent(true);

        quitDialog = new Table();
        quitDialog.setFillParent(true);
        quitDialog.setBounds(0, 0, 320, 180);

        Label quitLabel = new Label("QUIT?", GameApp.assets.getLabelStyle());
        quitLabel.setColor(.85f, 0, 0, 1);
        quitLabel.setFontScale(.5f);

        TextButton okayButton = new TextButton("OKAY", GameApp.assets.getTextButtonStyle());
        okayButton.getLabel().setFontScale(.5f);
        okayButton.pad(5);
        TextButton cancelButton = new TextButton("CANCEL", GameApp.assets.getTextButtonStyle());
        cancelButton.getLabel().setFontScale(.5f);
        cancelButton.pad(5);
        cancelButton.setColor(.8f, .2f, .2f, 1);

        okayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.assets.getClickSound().play();
                // Writes the coin total held in GameHud to SaveData before exiting, so coins
                // earned this session are kept. System.exit then ends the process at once.
                SaveData.getInstance().setCoins(GameHud.totalCoins);
                Gdx.app.exit();
                System.exit(0);
            }
        });

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.assets.getClickSound().play();
                // Hides the dialog and its dim together, the reverse of showQuitDialog.
                quitDialog.setVisible(false);
                quitDim.setVisible(false);
            }
        });

        // The label spans both columns above a row holding cancel, then okay, each 85 wide with 10
        // units between them.
        quitDialog.add(quitLabel).colspan(2).spaceBottom(10);
        quitDialog.row();
        quitDialog.add(cancelButton).width(85).padRight(10);
        quitDialog.add(okayButton).width(85);

        quitDialog.setVisible(false);

        stage.addActor(quitDim);
        stage.addActor(quitDialog);
    }

    private void buildMainButtons(final Stage stage) {
        titleImage = new Image(GameApp.assets.manager.get("ui/title.png", Texture.class));
        // Centred horizontally at 1/1.2 of the stage height, for example y = 150 on a 180-high
        // stage.
        titleImage.setPosition(stage.getWidth() / 2f, stage.getHeight() / 1.2f, Align.center);
        menuDim = new Image(GameApp.assets.manager.get("blackbox.png", Texture.class));
        menuDim.setVisible(true);
        menuDim.setSize(320, 180);
        menuDim.setColor(0, 0, 0, .4f);
        // The main-menu dim shows from the start at 40% opacity and is hidden when play is
        // pressed.
        menuDim.setFillParent(true);

        customizeTable = new Table();
        customizeTable.setFillParent(true);
        customizeTable.setBounds(0, 0, 320, 180);
        customizeTable.setVisible(true);

        TextureAtlas atlas = GameApp.assets.manager.get("ui/customize.atlas", TextureAtlas.class);
        ButtonStyle style = new ButtonStyle();
        AtlasRegion regUp = atlas.findRegion("customize.up");
        AtlasRegion regDown = atlas.findRegion("customize.down");

        style.up = new TextureRegionDrawable(regUp);
        style.down = new TextureRegionDrawable(regDown);

        final Button customizeButton = new Button(style);
        customizeButton.setPosition(140, 90);
        customizeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.assets.getClickSound().play();

                // Opens the skin shop screen, then shows the character panel when the shop is in
                // character mode and the skin panel otherwise.
                GameApp.assets.skinShop.setScreenVisible(true);
                if (GameApp.assets.skinShop.characterMode)
                    GameApp.assets.skinShop.setCharacterPanelVisible(true);
                else GameApp.assets.skinShop.setSkinPanelVisible(true);
            }
        });

        TextureAtlas playAtlas = GameApp.assets.manager.get("ui/play.atlas", TextureAtlas.class);
        ButtonStyle playButtonStyle = new ButtonStyle();
        AtlasRegion playRegUp = playAtlas.findRegion("play.up");
        AtlasRegion playRegDown = playAtlas.findRegion("play.down");

        playButtonStyle.up = new TextureRegionDrawable(playRegUp);
        playButtonStyle.down = new TextureRegionDrawable(playRegDown);

        final Button playButton = new Button(playButtonStyle);
        playButton.setPosition(160, 90);

        TextureAtlas leaderboardAtlas = GameApp.assets.manager.get("ui/leaderboard.atlas", TextureAtlas.class);
        ButtonStyle leaderboardStyle = new ButtonStyle();
        AtlasRegion leaderboardRegUp = leaderboardAtlas.findRegion("leaderboard.up");
        AtlasRegion leaderboardRegDown = leaderboardAtlas.findRegion("leaderboard.down");

        leaderboardStyle.up = new TextureRegionDrawable(leaderboardRegUp);
        leaderboardStyle.down = new TextureRegionDrawable(leaderboardRegDown);

        final Button leaderboardButton = new Button(leaderboardStyle);
        leaderboardButton.setPosition(180, 90);

        leaderboardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows the coming-soon panel and marks the leaderboard open; unlike the other
                // buttons, this one plays no click sound.
                setComingSoonVisible(true);
                ScreenManager.leaderboardOpen = true;
            }
        });

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.assets.getClickSound().play();
                // Hides the buttons and the dim but leaves the title image visible. It then sets
                // ScreenManager.playRequested, which also lets ESCAPE toggle pause.
                customizeTable.setVisible(false);
                menuDim.setVisible(false);
                ScreenManager.playRequested = true;
            }
        });

        // One row holds the 32x32 customize button, the 64x64 play button padded 10 on every side,
        // and the 32x32 leaderboard button.
        customizeTable.add(customizeButton).size(32, 32);
        customizeTable.add(playButton).size(64, 64).pad(10);
        customizeTable.add(leaderboardButton).size(32, 32);

        stage.addActor(menuDim);
        stage.addActor(titleImage);
        stage.addActor(customizeTable);
    }

    public Image getTitleImage() {
        return titleImage;
    }

    /**
     * Toggles the buttons, the title and the dim together.
     */
    public void setMainMenuVisible(boolean visible) {
        customizeTable.setVisible(visible);
        titleImage.setVisible(visible);
        menuDim.setVisible(visible);
    }

    public void setComingSoonVisible(boolean visible) {
        comingSoonImage.setVisible(visible);
        comingSoonTable.setVisible(visible);
    }

    public void showQuitDialog() {
        quitDialog.setVisible(true);
        quitDim.setVisible(true);
    }
}
