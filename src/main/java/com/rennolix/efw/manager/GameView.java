/*
 * Full-screen canvas that both draws and drives the game. run() loops on its own thread: once per
 * cycle it either advances loading progress and the clock (dialog state) or updates the user
 * canvas (game state), requests a repaint, and sleeps for the rest of the cycle. Key and pointer
 * events are routed by screenState to the current ScreenManager screen or, in game state, to the
 * pause menu or the user canvas. Input is ignored while loading or sizeMismatch is set. EMidlet
 * also writes running and paused, and offsetX/offsetY center the fixed-size game area on the real
 * screen.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Clock;
import unnamed.ContainerScreen;
import unnamed.GameEngine;
import unnamed.ImageCache;
import unnamed.MusicPlayer;
import unnamed.ProgressBar;
import unnamed.ScreenInfo;
import unnamed.ScreenManager;
import unnamed.TitleLabel;
import unnamed.UiScreen;

final class GameView extends GameCanvas implements Runnable {
    /**
     * The loop in run() continues while this is true; EMidlet.destroyApp sets it false, so the
     * thread ends after its current cycle.
     */
    boolean running;
    /**
     * When true, run() skips updates and repaints but keeps sleeping each cycle. It is set by
     * hideNotify/showNotify and by EMidlet's pauseApp/startApp.
     */
    public boolean paused;
    /**
     * Starts true. While it is set, every input handler returns at once and paint shows the
     * loading screen instead of the current screen.
     */
    public boolean loading;
    /**
     * Set by sizeChanged. While true, input is ignored, paint draws only the two sizes, and run()
     * skips dialog-state updates.
     */
    private boolean sizeMismatch;
    /**
     * Either STATE_DIALOG or STATE_GAME; it selects input routing, what paint draws, and which
     * cycle length run() sleeps for.
     */
    int screenState;
    /**
     * Margin that centers the game area. paint adds it with g.translate and pointer handlers
     * subtract it; for a 240-wide screen and a 176-wide game it is (240-176)/2 = 32, and it goes
     * negative when the game is wider than the screen.
     */
    private int offsetX;
    private int offsetY;
    final static int STATE_DIALOG = 0;
    final static int STATE_GAME = 1;
    Graphics graphics;
    /**
     * Fills the whole canvas, margins included, at the start of every paint; it is 0 unless
     * assigned elsewhere.
     */
    int backgroundColor;
    private EMidlet midlet;
    /**
     * Passing false to GameCanvas keeps key events flowing to keyPressed and the other handlers.
     * Full-screen mode is set before getWidth/getHeight are read, so ScreenInfo and the offsets
     * get the full-screen size.
     */
    public GameView(EMidlet midlet) {
        super(false);
        this.midlet = midlet;
        running = true;
        paused = false;
        loading = true;
        sizeMismatch = false;
        setFullScreenMode(true);
        ScreenInfo.getInstance().setScreenSize(getWidth(), getHeight());
        offsetX = (getWidth() - ScreenInfo.getInstance().getGameWidth()) / 2;
        offsetY = (getHeight() - ScreenInfo.getInstance().getGameHeight()) / 2;
        screenState = STATE_DIALOG;
    }

    /**
     * The platform calls this when the canvas is hidden. During a game with a game screen it opens
     * the pause menu and pauses both game and midlet; otherwise it only pauses whatever music is
     * playing.
     */
    protected final void hideNotify() {
        paused = true;
        String sname;
        if (screenState == STATE_GAME && midlet.gameScreen != null) {
            ScreenManager.getInstance().showScreen(
                    "pausemenuscreen");
            midlet.gameScreen.setPaused(true);
            midlet.pause();
        } else if ((sname = MusicPlayer.getInstance().getPlayingName()) != null) {
            MusicPlayer.getInstance().pause(sname);
        }
    }
    /**
     * The game screen is not unpaused here, so after returning the player stays in the pause menu;
     * only midlet.resume() runs. Outside a game, the music named by getPlayingName resumes.
     */
    protected final void showNotify() {
        paused = false;
        String sname;
        if (screenState == STATE_GAME && midlet.gameScreen != null) {
            midlet.resume();
        } else if ((sname = MusicPlayer.getInstance().getPlayingName()) != null) {
            MusicPlayer.getInstance().resume(sname);
        }
    }
    /**
     * A mismatch needs both dimensions to differ from the size stored at construction: with
     * 240x320 stored, 320x240 counts, but 240x300 does not.
     */
    protected final void sizeChanged(int newWidth, int newHeight) {
        sizeMismatch = (newWidth != ScreenInfo.getInstance().getScreenWidth() &&
                newHeight != ScreenInfo.getInstance().getScreenHeight());
    }

    protected final void keyPressed(int keycode) {

        if (!loading && !sizeMismatch) {

            // Raw platform codes are translated by the engine; every comparison and handler below
            // gets the mapped code.
            int keyCode = GameEngine.getInstance().mapKey(keycode);
            BaseScreen scrn;
            String sname;
            UiScreen scrnObj;

            switch (screenState) {
            // The current screen name is assumed to refer to a UiScreen; the cast and the call
            // fail if it does not.
            case STATE_DIALOG:
                sname = ScreenManager.getInstance().getCurrentName();
                scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                        sname);
                scrnObj.onKeyPressed(keyCode);
                break;

            case STATE_GAME:
                // Mapped code -202 during play pauses the game and midlet and opens the pause
                // menu. translateMenu makes paint draw the menu with the offsets, and paused is
                // cleared so run() keeps repainting.
                if (keyCode == -202) {
                    String scrnName = "pausemenuscreen";
                    midlet.gameScreen.setPaused(true);
                    midlet.pause();
                    scrn = midlet.userCanvas;

                    scrn.translateMenu = true;
                    midlet.gameView.paused = false;
                    ScreenManager.getInstance().showScreen(scrnName);

                } else {
                    // Repeats the outer loading check, reading the flag through the EMidlet
                    // instance.
                    if (EMidlet.getInstance().gameView.loading) {
                        return;
                    }

                    // While paused, keys go to the current screen, which is the menu; otherwise
                    // the user canvas receives the mapped code through onKeyReleased.
                    if (midlet.gameScreen != null &&
                            midlet.gameScreen.isPaused()) {
                        sname = ScreenManager.getInstance().getCurrentName();
                        scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                                sname);
                        scrnObj.onKeyPressed(keyCode);
                    } else if (!EMidlet.getInstance().gameView.loading) {
                        midlet.userCanvas.onKeyReleased(keyCode);
                    }
                }
                break;
            }
        }
    }

    protected final void keyRepeated(int keycode) {
        if (!loading && !sizeMismatch) {

            int keyCode = GameEngine.getInstance().mapKey(keycode);
            String sname;
            UiScreen scrnObj;

            // Same routing as keyPressed, except that an unpaused game receives no repeat events.
            switch (screenState) {
            case STATE_DIALOG:
                sname = ScreenManager.getInstance().getCurrentName();
                scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                        sname);
                scrnObj.onKeyRepeated(keyCode);
                break;

            case STATE_GAME:
                if (midlet.gameScreen != null &&
                        midlet.gameScreen.isPaused()) {
                    sname = ScreenManager.getInstance().getCurrentName();
                    scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(sname);
                    scrnObj.onKeyRepeated(keyCode);
                }
                break;
            }
        }
    }

    protected final void keyReleased(int keycode) {
        if (!loading && !sizeMismatch) {
            GameEngine.getInstance().mapKey(keycode);
            switch (screenState) {
            case STATE_DIALOG:
                String sname = ScreenManager.getInstance().getCurrentName();
                UiScreen scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                        sname);
                break;

            case STATE_GAME:
                if (midlet.gameScreen != null &&
                        midlet.gameScreen.isPaused()) {
                    String sname2 = ScreenManager.getInstance().getCurrentName();
                    UiScreen scrnObj2 = (UiScreen) ScreenManager.getInstance().getScreen(
                            sname2);
                }
                break;
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (!loading && !sizeMismatch) {
            UiScreen scrnObj;
            String sname;

            switch (screenState) {
            case STATE_DIALOG:
                sname = ScreenManager.getInstance().getCurrentName();
                scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                        sname);
                // Converts canvas coordinates to game-area coordinates: with offsetX 32, a tap at
                // x 40 arrives as 8.
                scrnObj.onPointerPressed(x - offsetX, y - offsetY);
                break;
            // In game state, pointer events reach the current screen only while paused; the user
            // canvas never receives them.
            case STATE_GAME:
                if (midlet.gameScreen != null &&
                        midlet.gameScreen.isPaused()) {
                    sname = ScreenManager.getInstance().getCurrentName();
                    scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                            sname);
                    scrnObj.onPointerPressed(x - offsetX, y - offsetY);
                }
                break;
            }
        }
    }

    /**
     * Routed exactly like pointerPressed, including the offset subtraction.
     */
    protected final void pointerDragged(int x, int y) {
        if (!loading && !sizeMismatch) {
            UiScreen scrnObj;
            String sname;

            switch (screenState) {
            case STATE_DIALOG:
                sname = ScreenManager.getInstance().getCurrentName();
                scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                        sname);
                scrnObj.onPointerDragged(x - offsetX, y - offsetY);
                break;
            case STATE_GAME:
                if (midlet.gameScreen != null &&
                        midlet.gameScreen.isPaused()) {
                    sname = ScreenManager.getInstance().getCurrentName();
                    scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                            sname);
                    scrnObj.onPointerDragged(x - offsetX, y - offsetY);
                }
                break;
            }
        }
    }

    /**
     * Routed exactly like pointerPressed, including the offset subtraction.
     */
    protected final void pointerReleased(int x, int y) {
        if (!loading && !sizeMismatch) {
            UiScreen scrnObj;
            String sname;

            switch (screenState) {
            case STATE_DIALOG:
                sname = ScreenManager.getInstance().getCurrentName();
                scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                        sname);
                scrnObj.onPointerReleased(x - offsetX, y - offsetY);
                break;
            case STATE_GAME:
                if (midlet.gameScreen != null &&
                        midlet.gameScreen.isPaused()) {
                    sname = ScreenManager.getInstance().getCurrentName();
                    scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                            sname);
                    scrnObj.onPointerReleased(x - offsetX, y - offsetY);
                }
                break;
            }
        }
    }

    public final void paint(Graphics g) {
        if (graphics == null) {
            graphics = getGraphics();
        }

        // Clears the whole canvas first, so the margins outside the game area show
        // backgroundColor.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        // The size stored at construction is drawn 30 pixels above the center and the current size
        // 30 below, in white; nothing else is painted.
        if (sizeMismatch) {
            g.setColor(0xffffff);
            g.drawString(new StringBuffer().append(ScreenInfo.getInstance().getScreenWidth()).append("x").append(ScreenInfo.getInstance().getScreenHeight()).toString(),
                         getWidth() / 2,
                         getHeight() / 2 - 30,
                         Graphics.BASELINE | Graphics.HCENTER);
            g.drawString(new StringBuffer().append(getWidth()).append("x").append(getHeight()).toString(),
                         getWidth() / 2,
                         getHeight() / 2 + 30,
                         Graphics.BASELINE | Graphics.HCENTER);
            return;
        }

        ContainerScreen scrn;
        String sname;
        switch (screenState) {
        case STATE_DIALOG:
            // Dialog screens draw in game coordinates from 0,0 and are clipped to the game width
            // and height.
            g.translate(offsetX, offsetY);
            g.setClip(0, 0, ScreenInfo.getInstance().getGameWidth(), ScreenInfo.getInstance().getGameHeight());

            if (loading) {
                scrn = (ContainerScreen) ScreenManager.getInstance().getScreen(
                        "loadingscreen");
                // Built lazily on the first loading paint and registered under "loadingscreen".
                // run() finds it by that name and its bar by "loading_bar", and
                // midlet.loadingScreen keeps a reference. The maximum of 100 matches the
                // percentage computed in run().
                if (scrn == null) {
                    scrn = new ContainerScreen("loadingscreen");

                    TitleLabel title;
                    title = new TitleLabel();
                    title.setAlignment(2);
                    scrn.add(title);

                    ProgressBar bar = new ProgressBar("loading_bar");
                    bar.setMaximum(100);
                    scrn.add(bar);
                    ScreenManager.getInstance().addScreen(scrn, false);
                    midlet.loadingScreen = scrn;
                }
                scrn.paint(g);
            } else {
                sname = ScreenManager.getInstance().getCurrentName();

                // After loading, a missing current name or screen leaves only the background.
                if (sname != null) {
                    UiScreen scrnObj = (UiScreen) ScreenManager.getInstance().getScreen(
                            sname);
                    if (scrnObj != null) {
                        scrnObj.paint(g);
                    }
                }
            }

            break;

        case STATE_GAME:
            // A NullPointerException anywhere in this branch, for example from a null userCanvas
            // or gameScreen, is swallowed, and the frame keeps whatever was drawn before it.
            try {
                // The user canvas flags decide whether it is drawn and whether translation and
                // clipping apply. The translation is undone afterwards so the menu's own
                // translation starts from the canvas origin; the clip is not reset, so it still
                // limits the menu.
                if (midlet.userCanvas.paintCanvas) {
                    if (((BaseScreen) midlet.userCanvas).translateCanvas) {
                        g.translate(offsetX, offsetY);
                    }
                    if (((BaseScreen) midlet.userCanvas).clipCanvas) {
                        g.setClip(0, 0, ScreenInfo.getInstance().getGameWidth(), ScreenInfo.getInstance().getGameHeight());
                    }
                    midlet.userCanvas.paint(g);
                    if (((BaseScreen) midlet.userCanvas).translateCanvas) {
                        g.translate(-offsetX, -offsetY);
                    }
                }

                // While paused, the menu is drawn over the canvas; with no current screen,
                // "pausemenuscreen" is drawn.
                if (midlet.gameScreen.isPaused()) {
                    if (midlet.userCanvas.translateMenu) {
                        g.translate(offsetX, offsetY);
                    }
                    if (((BaseScreen) midlet.userCanvas).clipMenu) {
                        g.setClip(0, 
                                0, 
                                ScreenInfo.getInstance().getGameWidth(), 
                                ScreenInfo.getInstance().getGameHeight());
                    }
                    sname = ScreenManager.getInstance()
                                                  .getCurrentName();

                    if (sname == null) {
                        // set pause menu as default screen
                        sname = "pausemenuscreen";
                    }

                    UiScreen scrnObj = (UiScreen) ScreenManager.getInstance()
                                                      .getScreen(sname);
                    scrnObj.paint(g);
                }
            } catch (NullPointerException exc) {
            }
            break;
        }
    }

    public final void run() {
        long sTime;
        ContainerScreen sc;
        ProgressBar bar;
        int progress;
        Clock clock;

        while (running) {
            sTime = System.currentTimeMillis();

            // A paused loop skips update and repaint but still sleeps, so it polls at the cycle
            // rate until unpaused.
            if (!paused) {
                switch (screenState) {
                case STATE_DIALOG:
                    // update loading progress
                    if (!sizeMismatch) {
                        if (loading) {
                            sc = (ContainerScreen) ScreenManager.getInstance()
                                                 .getScreen(
                                    "loadingscreen");
                            if (sc != null) {
                                bar = (ProgressBar) sc.getItem(
                                        "loading_bar");

                                if (bar != null) {
                                    // Percentage is size() * 100 / getCount(): with a count of 40
                                    // and a size of 10 the bar shows 25. A count of 0 skips the
                                    // division and leaves 0.
                                    progress = ImageCache.getInstance().getCount();
                                    if (progress > 0) {
                                        progress = ImageCache.getInstance().size() * 100 / progress;
                                    }
                                    bar.setValue(progress);
                                }
                            }
                        } else {
                            // Once loading ends, dialog cycles advance the shared Clock by 50 ms,
                            // matching the 50 ms dialog sleep below.
                            clock = Clock.getInstance();
                            clock.setTime(clock.getTime() + 50);
                        }
                    }
                    break;

                case STATE_GAME:
                    // During play, the clock advances here only while paused; an unpaused game is
                    // advanced solely by userCanvas.update().
                    if (midlet.gameScreen != null &&
                            midlet.gameScreen.isPaused()) {
                        clock = Clock.getInstance();
                        clock.setTime(clock.getTime() + 50);
                    } else {
                        midlet.userCanvas.update();
                    }
                    break;
                }
                // update with regard to the cycle
                repaint();
            }

            // The sleep uses screenState as it stands now, which may differ from the state used
            // for this cycle's update.
            try {
                switch (screenState) {
                case STATE_DIALOG:
                    // Sleeps the rest of a 50 ms cycle: a 12 ms cycle sleeps 38 ms, while a 70 ms
                    // cycle still sleeps the minimum of 1 ms.
                    Thread.sleep(Math.max(1, 50L -
                                          System.currentTimeMillis() +
                                          sTime));
                    break;

                // With a cycleLength of 40 and 15 ms already spent, the sleep is 25 ms; it never
                // goes below 1 ms.
                case STATE_GAME:
                    // In the game, the cycle length in milliseconds is taken from the user
                    // canvas's cycleLength.
                    Thread.sleep(Math.max(1, ((BaseScreen)
                                              midlet.userCanvas).cycleLength -
                                          System.currentTimeMillis() + sTime));
                    break;
                }
            } catch (InterruptedException exception) {
                // An interrupt only shortens this sleep; the loop goes on to the next cycle.
                exception.printStackTrace();
            }
        }
    }
}
