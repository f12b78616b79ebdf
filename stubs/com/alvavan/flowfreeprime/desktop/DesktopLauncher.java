// Stand-in for the phone: starts the real MainGame in a portrait window on libGDX's LWJGL3 backend.
// No ads run on the desktop, so each ad the game asks for is only logged.
package com.alvavan.flowfreeprime.desktop;

import com.alvavan.flowfreeprime.game.ActionListener;
import com.alvavan.flowfreeprime.game.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher implements ActionListener {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Connect Dots");
        config.setWindowedMode(540, 960);
        config.setResizable(false);
        MainGame game = new MainGame();
        game.setActionListener(new DesktopLauncher());
        new Lwjgl3Application(game, config);
    }

    @Override
    public void onAction(int action, Object actionData) {
        if (action == ACTION_SHOW_INTERSTITIAL_ADS) {
            Gdx.app.log("DesktopLauncher", "The game asks for an interstitial ad");
        } else if (action == ACTION_SHOW_VIDEO_ADS) {
            Gdx.app.log("DesktopLauncher", "The game asks for a video ad");
        }
    }

    @Override
    public void setActionListener(ActionListener actionListener) {
    }
}
