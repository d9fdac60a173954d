/*
 * Carries one configured action name and parameter, and execute() compares the name against a
 * fixed set of strings to drive the midlet, screens, the level stack, billing, network requests
 * and music. A name matching none of them does nothing. Actions that change the view also set
 * GameView's screen state, and fire the matching EventManager layer: 2 after starting, 3 after
 * opening the menu, 4 after resuming. STARTGAME hands image loading to ImageCache with a
 * ResumeGameHandler as its listener.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Image;

import billing.OperatorBilling;

import unnamed.AnimationLayer;
import unnamed.ContainerScreen;
import unnamed.ImageCache;
import unnamed.MusicPlayer;
import unnamed.Owner;
import unnamed.ResourceCallback;
import unnamed.ScreenManager;
import unnamed.ScreenStack;
import unnamed.TextCallback;

/**
 * An action of the framework with its parameter, run by execute().
 */
public final class Event {
    private final Object source;
    private final String action;
    private final String param;

    public Event(Object source, String action, String param) {
        this.source = source;
        this.action = action;
        this.param = param;
    }

    /**
     * Loads urls[index] for the callback; the handler moves on to the next address when there is
     * no answer.
     */
    static void sendRequest(Event owner, String[] urls, int index, TextCallback callback, int requestType) {
        // An index at or past urls.length ends the chain without creating a handler or calling the
        // callback.
        if (index < urls.length) {
            TextResponseHandler handler = new TextResponseHandler(owner, urls, index, callback, requestType);
            // Only callbacks that also implement Owner are registered to hear about a refused
            // request.
            if (callback instanceof Owner) {
                handler.setOwner((Owner) callback);
            }
            handler.loadStringAsync(urls[index]);
        }
    }

    private static ContainerScreen currentScreen() {
        ScreenManager screens = ScreenManager.getInstance();
        return (ContainerScreen) screens.getScreen(screens.getCurrentName());
    }

    /**
     * param "item@url@url...": the text box named item of the current screen gets the answer.
     */
    private void request(int requestType) {
        // For "news@u1@u2" split gives {"news", "u1", "u2"}; urls becomes {"u1", "u2"}, and the
        // request starts at index 0 with the item named "news".
        String[] parts = StringUtils.split(param, "@");
        String[] urls = new String[parts.length - 1];
        System.arraycopy(parts, 1, urls, 0, urls.length);
        sendRequest(this, urls, 0, (TextCallback) currentScreen().getItem(parts[0]), requestType);
    }

    /**
     * Shows the screen named by param, rebuilt from config when it was removed, as a dialog.
     */
    private void showDialog(EMidlet midlet) {
        // Runs before showScreen so that a removed screen is rebuilt first; it does nothing when
        // the screen still exists or has no stored definition.
        ScreenLoader.getInstance().restore(param);
        ScreenManager.getInstance().showScreen(param);
        midlet.gameView.screenState = GameView.STATE_DIALOG;
    }

    public final void execute() {
        EMidlet midlet = EMidlet.getInstance();
        if (action.equals("CHANGESCREENTO")) {
            showDialog(midlet);
        } else if (action.equals("OPENMENU")) {
            // The game is paused before the menu appears over it; RESUMEGAME clears this flag and
            // resumes the midlet.
            midlet.gameScreen.setPaused(true);
            midlet.pause();
            showDialog(midlet);
            ScreenLoader.getInstance().eventManager.updateLayers3();
        } else if (action.equals("SETCURRENTLEVEL")) {
            ScreenStack stack = ScreenStack.getInstance();
            // "next" advances one from the stack's current index, so 3 becomes 4; any other param
            // must be a decimal index.
            stack.setCurrentIndex(param.equals("next") ? stack.getCurrentIndex() + 1 : Integer.parseInt(param));
            midlet.gameScreen.setPaused(false);
            midlet.gameView.screenState = GameView.STATE_GAME;
            // The new level index is handed to the user canvas through its key handler.
            midlet.userCanvas.onKeyPressed(stack.getCurrentIndex());
        } else if (action.equals("SETANIMATIONENABLED")) {
            ((AnimationLayer) currentScreen().getItem(param)).setAnimationEnabled(true);
        } else if (action.equals("STARTGAME")) {
            // A fresh GameScreen replaces any earlier one, so an earlier pause flag does not carry
            // over.
            midlet.gameScreen = new GameScreen();
            midlet.start();
            ScreenStack.getInstance().clear();
            // The condition is <=, so the loop runs levels + 1 times: with 5 levels the user
            // canvas is added 6 times.
            for (int i = 0; i <= ConfigReader.levels; i++) {
                ScreenStack.getInstance().add(midlet.userCanvas);
            }
            midlet.loadingScreen.setVisible(true);
            midlet.gameView.screenState = GameView.STATE_DIALOG;
            // loading stays true until finishLoading clears it. The listener is set before
            // loadAllAsync, so LoaderTask finds it when it finishes.
            midlet.gameView.loading = true;
            ImageCache.getInstance().setListener(new ResumeGameHandler(this));
            ImageCache.getInstance().loadAllAsync(ConfigReader.images);
            ScreenLoader.getInstance().eventManager.updateLayers2();
        } else if (action.equals("RESUMEGAME")) {
            midlet.gameScreen.setPaused(false);
            midlet.resume();
            ScreenLoader.getInstance().eventManager.updateLayers4();
        } else if (action.equals("EXIT")) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        } else if (action.equals("BUY")) {
            OperatorBilling.purchase(new ScreenSwitchHandler(this));
        } else if (action.equals("ACTIVATED")) {
            new ActivationScreenHandler(ModeSettings.isFullMode()).onActivate();
        } else if (action.equals("GETTEXT")) {
            request(13);
        } else if (action.equals("GETLIST")) {
            request(14);
        } else if (action.equals("LOADADS")) {
            // Only the text answer is used, and it goes to AdLoader; image answers are ignored.
            new ResourceCallback() {
                public void onResponse(String response) {
                    AdLoader.getInstance().load(response);
                }

                public void onImage(Image image) {
                }
            }.loadStringAsync(param);
        } else if (action.equals("PLAYMUSIC")) {
            MusicPlayer.getInstance().play(param);
        }
    }
}
