/*
 * Holds the shared batch, shape renderer, click sound, game and listener that MainGame fills in
 * create() and hands to screens, plus a fixed 720x1280 world size.
 */
package com.alvavan.flowfreeprime.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class GameContext {

    public static final int WORLD_WIDTH = 720;
    public static final int WORLD_HEIGHT = 1280;

    public ActionListener actionListener;
    public SpriteBatch batch;
    public ShapeRenderer shapeRenderer;
    public MainGame game;
    public Sound buttonClickSound;

    public float soundVolume = 0.8f;
    public int sound = 8;

}
