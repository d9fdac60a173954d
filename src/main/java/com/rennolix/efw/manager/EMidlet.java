package com.rennolix.efw.manager;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ContainerScreen;
import unnamed.GameEngine;
import unnamed.ParserException;
import unnamed.SaveStore;
import unnamed.ScreenManager;
import unnamed.SettingEntry;

/**
 * Base MIDlet class of the games.
 * 
 */
public abstract class EMidlet extends MIDlet {

	/**
	 * Set in startApp; getInstance returns null before that.
	 */
	private static EMidlet instance;

	/**
	 * Game screen instance
	 */

	GameScreen gameScreen;

	/**
	 * Developer's current screen class instance
	 */
	BaseScreen userCanvas;

	/**
	 * Game / Application settings instance
	 */
	Settings settings;

	/**
	 * Game properties instance
	 */
	private GameProperties properties;

	/**
	 * Game id, used in the record store name
	 */
	int gameId;

	private String gameRecName;

	String gameName;

	String gameVersion;

	GameView gameView;

	/**
	 * The loading screen, stored by GameView when it builds it
	 */
	ContainerScreen loadingScreen;

	public void pauseGame(boolean displayGameScreen) {

		ScreenManager.getInstance().showScreen(
				"pausemenuscreen");
		gameScreen.setPaused(displayGameScreen);
	}

	/**
	 * Checks if a game is paused (i.e. selection menu is displayed). <br>
	 * If there is no game screen, the method returns true.
	 * 
	 * @return true if a game is paused
	 */
	public final boolean isGamePaused() {
		if (gameScreen != null) {
			return gameScreen.isPaused();
		}
		return true;
	}

	/**
	 * Returns the general setting instance
	 * 
	 * @return the general setting instance
	 */
	public Settings getSettings() {
		return settings;
	}

	/**
	 * Returns the properties instance
	 * 
	 * @return the properties instance
	 */
	public GameProperties getProperties() {
		return properties;
	}

	/**
	 * Returns developers screen instance
	 * 
	 * @return the developer's screen instance
	 */
	public BaseScreen getUserCanvas() {
		return userCanvas;
	}

	/**
	 * Sets developers screen instance.
	 * 
	 * @param canvas
	 *            the developer's screen
	 */
	public void setUserCanvas(BaseScreen canvas) {
		userCanvas = canvas;
	}

	/**
	 * Stops the game and stores the pending settings.
	 */
	final void shutdown() {
		// Settings are written only when a game screen exists and there are pending entries.
		// gameScreen is nulled afterwards, so a second call writes nothing.
		if (gameScreen != null) {
			gameScreen.setPaused(true);
			gameScreen.release();
			destroy();
			Settings settings = this.settings;
			// dirty is reset only after the entries have been written and cleared.
			if (settings.entries.size() > 0) {
				SaveStore.getInstance()
						.open(getInstance().getGameRecName());
				SettingEntry[] sets = new SettingEntry[settings.entries
						.size()];

				// The array is sized from entries.size(), so the entries must not change while
				// they are enumerated.
				Enumeration keys = settings.entries.keys();
				int i = 0;

				String key;
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					sets[i] = new SettingEntry(key,
							(String) settings.entries.get(key));
					i++;
				}

				SaveStore.getInstance().write(
						sets);

				settings.entries.clear();

				SaveStore.getInstance()
						.close();
				settings.dirty = false;
			}
		}
		gameScreen = null;
	}

	public final void startApp() {

		// The platform calls startApp again to resume after pauseApp: the loop runs on, and a
		// level waits in the pause menu.
		if (gameView != null) {
			if (gameScreen != null && gameView.screenState == GameView.STATE_GAME) {
				pauseGame(true);
			}
			gameView.paused = false;
			resume();
			return;
		}
		instance = this;
		properties = new GameProperties(this);
		ConfigReader feeder = new ConfigReader();

		try {
			feeder.readConfig(this);
			// Built only when readConfig succeeds; otherwise gameRecName stays null. For example,
			// gameId 7 gives "JB7".
			gameRecName = new StringBuffer().append("JB").append(gameId)
					.toString();
		} catch (ParserException exc) {
			exc.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();

		} catch (NullPointerException e) {
			System.out
					.println("******CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY******");
			e.printStackTrace();
		}

		// The view and its loop thread start before loadContent, so the loading screen can show
		// progress while content loads on this thread.
		gameView = new GameView(this);
		Display.getDisplay(this).setCurrent(gameView);

		new Thread(gameView).start();
		GameEngine.getInstance().setCanvas(gameView);

		try {
			feeder.loadContent();
			feeder.finishLoading();
		} catch (ParserException exc) {
			exc.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	public static EMidlet getInstance() {
		return instance;
	}

	public final void pauseApp() {
		if (gameScreen != null) {
			gameScreen.setPaused(true);
		}
		gameView.paused = true;
		pause();
	}

	public final void destroyApp(boolean onlyPlatformDemand) {
		shutdown();
		gameView.running = false;
	}

	public abstract void start();

	public abstract void destroy();

	public abstract void pause();

	public abstract void resume();

	public String getGameRecName() {
		return gameRecName;
	}

}
