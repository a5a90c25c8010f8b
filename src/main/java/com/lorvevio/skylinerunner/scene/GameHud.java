/*
 * Builds and drives the in-game HUD on a scene2d stage: a top bar with run coins and a pause
 * button, a floating score label, a pause menu, an options panel with music and SFX sliders, and a
 * game-over panel with score, best and coins. Screen state lives in static ScreenManager flags,
 * which the button listeners set and the show methods read, while this class toggles actor
 * visibility and label text. The static totalCoins is loaded from SaveData in the constructor,
 * grows with addCoins, and is written back on quit, home or saveCoins. Actors are added to the
 * stage in build order, so options draw over the game-over panel, which draws over the pause menu.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.game.GameScreen;
import com.lorvevio.skylinerunner.data.SaveData;

public class GameHud {
	/**
	 * Shared by every GameHud instance and reset from SaveData each time one is built, so building
	 * a new HUD drops any additions that were not saved.
	 */
	public static int totalCoins;
	/**
	 * True while the options panel is open; showPauseMenu does nothing while it is set.
	 */
	public boolean optionsOpen = false;
	/**
	 * Package-visible and static; setPauseVisible writes it together with the menu and backdrop
	 * visibility.
	 */
	static boolean pauseVisible;
	private Table pauseMenu;
	private Table optionsMenu;
	private Table pauseHud;
	private Label scoreLabel;
	private Label bestLabel;
	private Label runCoinsLabel;
	private Image pauseBackdrop;
	private Image backdrop;
	private Image scoreBox;
	private Image optionsBorder;
	private Image gameOverImage;
	/**
	 * Loaded from SaveData at the end of buildPauseMenu and replaced only by commitBestScore.
	 */
	private float bestScore;
	private Button backButton;
	private Label musicLabel;
	private Slider musicSlider;
	private Label sfxLabel;
	private Slider sfxSlider;
	private Table hudTable;
	private Table gameOverTable;
	private Label hudCoinsValue;
	private Label hudScoreValue;
	private Label hudBestValue;
	/**
	 * Holds the value last passed to updateScore minus 1.6.
	 */
	private float currentScore = 0;
	/**
	 * Coins for the current run only, unlike the running totalCoins.
	 */
	private int runCoins = 0;
	private boolean musicSubmenuOpenFlag = false;
	
	/**
	 * buildPauseMenu must run before buildHud because it loads bestScore, which buildHud uses for
	 * the initial BEST cell text. The music slider listener keeps the given sound and soundId.
	 */
	public GameHud (Stage stage, Sound sound, Long soundId) {
		buildPauseMenu(stage);
		buildHud(stage);
		buildOptionsMenu(stage, sound, soundId);
		
		// Runs after the menus are built and reads the saved coin total into the shared static
		// field.
		totalCoins = SaveData.getInstance().getCoins();
	}
	
	/**
	 * Keeps the static flag, the menu and its dim backdrop in step; every show or hide of the
	 * pause menu after construction in this class goes through here.
	 */
	private void setPauseVisible(boolean visible) {
		pauseVisible = visible;
		pauseMenu.setVisible(visible);
		pauseBackdrop.setVisible(visible);
	}
	
	private void buildHud(Stage stage) {
		
		Button.ButtonStyle buttonStyle;
		
		final float width = 320;
		final float height = 180;
		
		// A 16x16 region of the border texture with 7-unit fixed edges; only the middle stretches,
		// so the 200x65 box keeps unscaled corners.
		NinePatch border = new NinePatch(new TextureRegion(
			GameApp.assets.manager.get("ui/border.png", Texture.class), 0, 0, 16, 16), 7, 7, 7, 7);
		
		scoreBox = new Image(border);
		scoreBox.setSize(200, 65);
		// Align.center makes the given point the box's center rather than its lower-left corner.
		scoreBox.setPosition(stage.getWidth() / 2.0f, stage.getHeight() / 2.0f, Align.center);
		scoreBox.setVisible(false);
		
		backdrop = new Image(GameApp.assets.manager.get("blackbox.png", Texture.class));
		// Tints the texture black at 60% opacity to dim the game behind the panel; fill parent
		// then sizes it to the stage.
		backdrop.setColor(0, 0, 0, 0.6f);
		backdrop.setSize(width, height);
		backdrop.setFillParent(true);
		backdrop.setVisible(false);

		Label scoreLabelTitle = new Label ("SCORE", GameApp.assets.getLabelStyle());
		scoreLabelTitle.setColor(0, 0, 0, 1);
		scoreLabelTitle.setFontScale (0.5f);
		scoreLabelTitle.setAlignment (Align.center);
		
		// Starts at 0, currentScore's initial value; setHudVisible refreshes this text each time
		// the panel is shown.
		hudScoreValue = new Label (String.valueOf ((int)currentScore), GameApp.assets.getLabelStyle());
		hudScoreValue.setColor(0.7f, 0.7f, 0, 1);
		hudScoreValue.setFontScale (0.5f);
		hudScoreValue.setAlignment (Align.center);

		Label bestLabelTitle = new Label ("BEST", GameApp.assets.getLabelStyle());
		bestLabelTitle.setColor(0, 0, 0, 1);
		bestLabelTitle.setFontScale (0.5f);
		bestLabelTitle.setAlignment (Align.center);
		
		// bestScore is already loaded here because the constructor calls buildPauseMenu first.
		hudBestValue = new Label (String.valueOf ((int)bestScore), GameApp.assets.getLabelStyle());
		hudBestValue.setColor(0.7f, 0.7f, 0, 1);
		hudBestValue.setFontScale (0.5f);
		hudBestValue.setAlignment (Align.center);
		
		Label coinsLabelTitle = new Label ("COINS", GameApp.assets.getLabelStyle());
		coinsLabelTitle.setColor(0, 0, 0, 1);
		coinsLabelTitle.setFontScale (0.5f);
		coinsLabelTitle.setAlignment (Align.center);
		
		// Only saveCoins updates this cell, and it writes the run's coins rather than the total.
		hudCoinsValue = new Label ("0", GameApp.assets.getLabelStyle());
		hudCoinsValue.setColor(0.7f, 0.7f, 0, 1);
		hudCoinsValue.setFontScale (0.5f);
		hudCoinsValue.setAlignment (Align.center);
		
		TextButton play = new TextButton("PLAY", GameApp.assets.getTextButtonStyle());
		play.getLabel().setFontScale (0.5f);
		
		Button playButton;
		
		// Each icon button takes its up and down drawables from two named regions of its own
		// atlas.
		TextureAtlas atlas = GameApp.assets.manager.get("ui/play.atlas", TextureAtlas.class);
		buttonStyle = new Button.ButtonStyle();
		TextureAtlas.AtlasRegion up = atlas.findRegion("play.up");
		TextureAtlas.AtlasRegion down = atlas.findRegion("play.down");
		buttonStyle.up = new TextureRegionDrawable(up);
		buttonStyle.down = new TextureRegionDrawable(down);
		playButton = new Button(buttonStyle);
		playButton.setPosition(width / 2, height / 2);
		
		Button homeButton;
		
		atlas = GameApp.assets.manager.get("ui/home.atlas", TextureAtlas.class);
		buttonStyle = new Button.ButtonStyle();
		up = atlas.findRegion("home.up");
		down = atlas.findRegion("home.down");
		buttonStyle.up = new TextureRegionDrawable(up);
		buttonStyle.down = new TextureRegionDrawable(down);
		homeButton = new Button(buttonStyle);
		homeButton.setPosition(width / 2, height / 2);

		// Requests a restart and leaves play mode unpaused, saving the coin total first so coins
		// gathered this run are kept.
		homeButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.assets.getClickSound().play();
				
				ScreenManager.restartRequested = true;
				
				SaveData.getInstance().setCoins(totalCoins);
				
				ScreenManager.playRequested = false;
				ScreenManager.paused = false;
				setPauseVisible(false);
			}
		});
		
		Button leaderboardButton;
		
		atlas = GameApp.assets.manager.get("ui/leaderboard.atlas", TextureAtlas.class);		
		buttonStyle = new Button.ButtonStyle();
		up = atlas.findRegion("leaderboard.up");
		down = atlas.findRegion("leaderboard.down");
		buttonStyle.up = new TextureRegionDrawable(up);
		buttonStyle.down = new TextureRegionDrawable(down);
		leaderboardButton = new Button(buttonStyle);
		leaderboardButton.setPosition((width / 2) + 20, height / 2);
		
		gameOverImage = new Image(GameApp.assets.manager.get("ui/gameover.png", Texture.class));
		gameOverImage.setVisible(false);
		gameOverImage.setPosition(stage.getWidth() / 2.0f, stage.getHeight() / 1.2f, Align.center);

		// Requests a restart; setPaused is called only when ScreenManager reports a paused state.
		play.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.assets.getClickSound().play();
				ScreenManager.restartRequested = true;
				if (ScreenManager.paused) {
					ScreenManager.setPaused(false);
				}
			}
		});
		
		// Score, best and coins rows of the game-over panel, hidden until setHudVisible(true).
		hudTable = new Table(GameApp.assets.getSkin());
		hudTable.setFillParent(true);
		hudTable.setBounds(0f, 0f, width, height);
		hudTable.setVisible(false);
		
		gameOverTable = new Table(GameApp.assets.getSkin());
		gameOverTable.setFillParent(true);
		gameOverTable.setBounds(0f, 0f, width, height);
		// Shifts the button row 52 units down from where the fill-parent table would center it,
		// placing it below the score box.
		gameOverTable.setPosition(0, -52);
		gameOverTable.setVisible(false);

		// Two columns: left-aligned titles, and values padded 40 units to their right.
		hudTable.add(scoreLabelTitle).align(Align.left);
		hudTable.add(hudScoreValue).padLeft(40);
		hudTable.row();
		hudTable.add(bestLabelTitle).align(Align.left);
		hudTable.add(hudBestValue).padLeft(40);
		hudTable.row();
		hudTable.add(coinsLabelTitle).align(Align.left);
		hudTable.add(hudCoinsValue).padLeft(40);
		
		gameOverTable.add(homeButton).size(32, 32);
		gameOverTable.add(play).size(130, 32).pad(3);
		gameOverTable.add(leaderboardButton).size(32, 32);

		// Later actors draw on top, so the tables sit over the score box, which sits over the dim
		// backdrop.
		stage.addActor(backdrop);
		stage.addActor(gameOverImage);
		stage.addActor(scoreBox);

		stage.addActor(hudTable);
		stage.addActor(gameOverTable);
	}
	
	/**
	 * Builds the top bar (coin icon, run coins, pause button), the floating score label and the
	 * resume, options and quit menu, then loads the saved best score.
	 */
	private void buildPauseMenu (Stage stage) {
		TextureAtlas atlas = GameApp.assets.manager.get("ui/pause.atlas", TextureAtlas.class);
		
		pauseBackdrop = new Image(GameApp.assets.manager.get("blackbox.png", Texture.class));
		
		final float width = 320;
		final float height = 180;

		pauseHud = new Table();
		pauseHud.setFillParent(true);
		pauseHud.top();
		pauseHud.setBounds(0f, 0f, width, height);
		
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		TextureAtlas.AtlasRegion up = atlas.findRegion("pause.up");
		TextureAtlas.AtlasRegion down = atlas.findRegion("pause.down");
		buttonStyle.up = new TextureRegionDrawable(up);
		buttonStyle.down = new TextureRegionDrawable(down);
		Button pauseButton = new Button(buttonStyle);
		pauseButton.setPosition(width - 16, height - 16);
		
		Image coinImage = new Image(GameApp.assets.manager.get("ui/coin.png", Texture.class));
		
		// gui
		scoreLabel = new Label("SCORE: ", GameApp.assets.getLabelStyle());
		scoreLabel.setColor(1, 1, 1, 1);
		scoreLabel.setFontScale (0.6f);
		// Centered about 92% of the way up the stage (height divided by 1.085). This class never
		// shows it; getScoreLabel exposes it.
		scoreLabel.setPosition(stage.getWidth() / 2.0f, stage.getHeight() / 1.085f, Align.center);
		scoreLabel.setAlignment (Align.center);
		scoreLabel.setVisible(false);
		
		bestLabel = new Label("BEST: ", GameApp.assets.getLabelStyle());
		bestLabel.setColor(0.85f, 0.61f, 0.17f, 1);
		bestLabel.setFontScale (0.5f);
		
		runCoinsLabel = new Label ("0", GameApp.assets.getLabelStyle());
		runCoinsLabel.setColor(0.85f, 0.61f, 0.17f, 1);
		runCoinsLabel.setFontScale (0.5f);
		
		pauseHud.top();
		pauseHud.add(coinImage).padLeft(5);
		pauseHud.add(runCoinsLabel).padLeft(5).left();
		// expandX gives this cell the remaining row width, pushing the pause button to the right
		// edge.
		pauseHud.add(pauseButton).expandX().right().size(20, 20);
		
		pauseHud.setVisible(false);

		pauseBackdrop.setVisible(false);
		
		pauseBackdrop.setSize(width, height);
		pauseBackdrop.setColor(0, 0, 0, 0.6f);
		pauseBackdrop.setFillParent(true);
		
		// menu
		pauseMenu = new Table(GameApp.assets.getSkin());
		pauseMenu.setVisible(false);
		pauseMenu.setFillParent(true);
		pauseMenu.setBounds(0f, 0f, width, height);
		
		TextButton resume = new TextButton("RESUME", GameApp.assets.getTextButtonStyle());
		resume.getLabel().setFontScale (0.5f);
		resume.pad (8);
		
		TextButton quit = new TextButton("QUIT", GameApp.assets.getTextButtonStyle());
		quit.getLabel().setFontScale (0.5f);
		quit.pad (8);
		
		TextButton options = new TextButton("OPTIONS", GameApp.assets.getTextButtonStyle());
		options.getLabel().setFontScale (0.5f);
		options.pad (8);
		
		// Sets optionsOpen before showing the panel so showPauseMenu stays a no-op while options
		// are up; the pause menu itself is not hidden.
		options.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.assets.getClickSound().play();
				
				optionsOpen = true;
				setOptionsVisible(true);
			}
		});
		
		// Pauses only from a running, unpaused game, and clears Controls.pressed, which touchDown
		// sets during play, so the pause tap is not left counting as a press.
		pauseButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.assets.getClickSound().play();
				
				if (pauseVisible == false && ScreenManager.gameOver == false) {
					ScreenManager.togglePause();
					Controls.pressed = false;
				}
			}
		});
		// Clears the paused flag directly rather than through ScreenManager.setPaused, then hides
		// the menu and backdrop.
		resume.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.assets.getClickSound().play();
				ScreenManager.paused = false;
				setPauseVisible(false);
			}
		});
		quit.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.assets.getClickSound().play();
				
				// totalCoins already includes this run's addCoins calls, so quitting keeps them.
				SaveData.getInstance().setCoins(totalCoins);

				// Leaving play mode also stops InputHandler from turning jump keys and touches
				// into presses.
				ScreenManager.playRequested = false;
				
				ScreenManager.paused = false;
				setPauseVisible(false);
			}
		});
		
		// All three buttons share a 140-unit width, one per row, centered in the fill-parent
		// table.
		pauseMenu.add(resume).width(140);
		pauseMenu.row();
		pauseMenu.add(options).width(140);
		pauseMenu.row();
		pauseMenu.add(quit).width(140);
		
		// Added in this order so the dim backdrop covers the top bar and score label while the
		// menu draws above it.
		stage.addActor(pauseHud);
		stage.addActor(scoreLabel);
		stage.addActor(pauseBackdrop);
		stage.addActor(pauseMenu);
		
		// Loaded here rather than in buildHud because buildHud reads bestScore for its initial
		// text.
		bestScore = SaveData.getInstance().getBestScore();
		bestLabel.setText("BEST: " + (int)bestScore);
	}
	
	/**
	 * Builds the options panel: a bordered box with music and SFX sliders and a back button.
	 * Slider changes take effect and are saved at once.
	 */
	private void buildOptionsMenu (Stage stage, final Sound sound,final Long soundId){
		NinePatch border = new NinePatch(new TextureRegion(
			GameApp.assets.manager.get("ui/border.png", Texture.class), 0, 0, 16, 16), 7, 7, 7, 7);
		
		optionsBorder = new Image(border);
		optionsBorder.setFillParent (false);
		optionsBorder.setSize(180, 100);
		optionsBorder.setPosition(stage.getWidth() / 2.0f, stage.getHeight() / 2.0f, Align.center);
		optionsBorder.setVisible(false);
		
		optionsMenu = new Table(GameApp.assets.getSkin());
		optionsMenu.setFillParent(true);
		optionsMenu.setBounds(0f, 0f, 320, 180);
		
		optionsMenu.setVisible(false);
		
		TextureAtlas atlas = GameApp.assets.manager.get("ui/back.atlas", TextureAtlas.class);
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		TextureAtlas.AtlasRegion up = atlas.findRegion("back.up");
		TextureAtlas.AtlasRegion down = atlas.findRegion("back.down");
		buttonStyle.up = new TextureRegionDrawable(up);
		buttonStyle.down = new TextureRegionDrawable(down);
		backButton = new Button (buttonStyle);
		backButton.setVisible(false);
		
		musicLabel = new Label ("MUSIC", GameApp.assets.getLabelStyle());
		musicLabel.setFontScale (0.5f);
		musicLabel.setAlignment (Align.center);
		
		Skin slideSkin = GameApp.assets.manager.get("ui/slider.json", Skin.class);
		
		// Range 0 to 100 in steps of 1; the saved volume uses the same scale.
		musicSlider = new Slider (0, 100, 1f, false, slideSkin);
		musicSlider.setValue(SaveData.getInstance().getMusicVolume());
		
		// Divides by 100 for the 0 to 1 volume of the playing instance soundId, so 75 sets 0.75.
		musicSlider.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				sound.setVolume(soundId, musicSlider.getValue() / 100);
				SaveData.getInstance().setMusicVolume(musicSlider.getValue());
			}
		});
		
		sfxLabel = new Label ("SFX", GameApp.assets.getLabelStyle());
		sfxLabel.setFontScale (0.5f);
		sfxLabel.setAlignment (Align.center);
		
		sfxSlider = new Slider (0, 100, 1f, false, slideSkin);
		sfxSlider.setValue(SaveData.getInstance().getSfxVolume());
		
		// Stores the 0 to 1 factor in the static GameScreen.sfxVolume, so 40 gives 0.4, and saves
		// the 0 to 100 value.
		sfxSlider.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				GameScreen.sfxVolume = sfxSlider.getValue() / 100;
				SaveData.getInstance().setSfxVolume(sfxSlider.getValue());
			}
		});

		// If musicSubmenuOpenFlag is set, a press restores the music row and clears the flag;
		// otherwise it closes options, which also brings the pause menu back.
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.assets.getClickSound().play();
				
				if (musicSubmenuOpenFlag) {
					musicLabel.setVisible(true);
					musicSlider.setVisible(true);
					
					musicSubmenuOpenFlag = false;
				} else {
					setOptionsVisible(false);
					optionsOpen = false;
				}
			}
		});
		
		// top() anchors the rows to the table's top, and padTop(44) lowers the first row into the
		// 180x100 border box.
		optionsMenu.top();
		optionsMenu.add(musicLabel).padTop(44);
		optionsMenu.row();
		optionsMenu.add(musicSlider).size(160, 16          );
		optionsMenu.row();
		optionsMenu.add(sfxLabel);
		optionsMenu.row();
		optionsMenu.add(sfxSlider).size(160, 16);

        optionsMenu.row();
        optionsMenu.add(backButton).left().padTop(2).size(24, 24);
        
        // The border is added before the table so the sliders draw over it, and both draw over
        // every earlier HUD actor.
        stage.addActor(optionsBorder);
		stage.addActor(optionsMenu);
	}

	/**
	 * Adds to both the run's coins and the persistent coin total. For example, a total of 40 plus 5
	 * gives 45, but that is saved only on quit, home or saveCoins.
	 */
	public void addCoins(int coins) {
		runCoins += coins;
		totalCoins += coins;
		// The on-screen counter shows the run's coins, not the total.
		runCoinsLabel.setText(runCoins);
	}

	public void showPauseMenu() {
		// Re-applies the pause menu only when the pause flag is already set, the run is not over
		// and options are closed; otherwise nothing changes.
		if (pauseVisible && !ScreenManager.gameOver && !optionsOpen) {
			setPauseVisible(true);
		}
	}

	public Image getOptionsBorder(){
		return optionsBorder;
	}

	public Image getGameOverImage(){
		return gameOverImage;
	}

	public float getBestScore() {
		return bestScore;
	}

	public Image getScoreBox() {
		return scoreBox;
	}

	public Table getPauseMenu() {
		return pauseMenu;
	}

	public float getCurrentScore() {
		return currentScore;
	}

	public Label getScoreLabel() {
		return scoreLabel;
	}

	public Table getPauseHud() {
		return pauseHud;
	}

	/**
	 * Overwrites the best with the current score and saves it; no comparison is made here.
	 */
	public void commitBestScore() {
		bestScore = currentScore;
		SaveData.getInstance().setBestScore(bestScore);
		bestLabel.setText("BEST: " + (int) bestScore);
	}

	/**
	 * Sets only the run count and its label while totalCoins is unchanged, so setRunCoins(0)
	 * resets the display without losing collected coins.
	 */
	public void setRunCoins(int runCoins) {
		this.runCoins = runCoins;
		runCoinsLabel.setText(runCoins);
	}

	public void saveCoins() {
		// The coins cell shows this run's coins, while the saved value is the running total.
		hudCoinsValue.setText(runCoins);
		SaveData.getInstance().setCoins(totalCoins);
	}

	/**
	 * Shows or hides every game-over piece together; on show, refreshes the SCORE and BEST cells,
	 * truncating so 8.9 shows 8.
	 */
	public void setHudVisible(boolean visible) {
		hudTable.setVisible(visible);
		gameOverTable.setVisible(visible);
		scoreBox.setVisible(visible);
		gameOverImage.setVisible(visible);
		backdrop.setVisible(visible);
		
		if(visible) {
			hudScoreValue.setText(String.valueOf((int) currentScore));
			hudBestValue.setText(String.valueOf((int) bestScore));
		}
	}

	/**
	 * Closing options always makes the pause menu visible, returning to it; opening leaves the
	 * pause menu as it is.
	 */
	public void setOptionsVisible(boolean visible) {
		optionsBorder.setVisible(visible);
		backButton.setVisible(visible);
		optionsMenu.setVisible(visible);
		
		if(!visible)
			setPauseVisible(true);
		
		// InputHandler's BACK branch checks it.
		ScreenManager.optionsVisible = visible;
	}

	/**
	 * Stores the given score less 1.6 and shows it truncated to an int: 10.0 becomes 8.4 and shows
	 * 8, while 1.0 becomes -0.6 and shows 0. getCurrentScore, commitBestScore and setHudVisible
	 * all use this adjusted value.
	 */
	public void updateScore(float currentScore) {
		this.currentScore = currentScore - 1.6f;
		scoreLabel.setText((int)this.currentScore);
	}
}
