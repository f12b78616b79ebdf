/*
 * Defines integer action codes and a callback receiving an action with optional data, plus a
 * setter for the listener.
 */
package com.alvavan.flowfreeprime.game;

public interface ActionListener {

    int ACTION_DEFAULT = 1000;
    int ACTION_SHOW_INTERSTITIAL_ADS = 1;
    int ACTION_SHOW_VIDEO_ADS = 2;


    void onAction(int action, Object actionData);

    void setActionListener(ActionListener actionListener);
}
