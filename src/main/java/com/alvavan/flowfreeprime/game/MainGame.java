/*
 * Entry point for the libGDX game. create() fills the shared GameContext with a sprite batch,
 * shape renderer and click sound, initialises level preferences, and then shows the splash screen.
 * render() delegates to the current screen, and dispose() releases the three resources create()
 * allocated.
 */
package com.alvavan.flowfreeprime.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.alvavan.flowfreeprime.helper.Holder;
import com.alvavan.flowfreeprime.scenes.SplashScreen;

public class MainGame extends Game implements ActionListener {

	private GameContext context = new GameContext();

	@Override
	public void create () {
		context.game = this;
		context.batch = new SpriteBatch();
		context.shapeRenderer = new ShapeRenderer();
		context.buttonClickSound = Gdx.audio.newSound(Gdx.files.internal("flowfreeprime/sounds/button-click.mp3"));
		context.soundVolume =.8f;
		// Creating the holder initialises the level preferences on first run
		new Holder();
		setScreen(new SplashScreen(context));
	}



	@Override
	public void render () {

		super.render();
	}
	
	@Override
	public void dispose () {

		context.batch.dispose();
		context.shapeRenderer.dispose();
		context.buttonClickSound.dispose();
	}


	@Override
	public void setActionListener(ActionListener actionListener) {
		// Kept in the shared context, so anything holding the context can reach the listener.
		context.actionListener = actionListener;
	}

	@Override
	public void onAction(int action, Object actionData) {

	}


}
