/*
 * Shows a full-screen splash image while a white box2dLight point light sweeps across it from left
 * to right, then switches to the main menu. show builds the camera, viewport, an empty physics
 * world and the ray handler that the light needs. render draws the image and then the light over
 * it, and hide disposes all of them.
 */
package com.alvavan.flowfreeprime.scenes;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.alvavan.flowfreeprime.game.GameContext;
import com.alvavan.flowfreeprime.game.MainGame;

public class SplashScreen implements Screen {

    private OrthographicCamera camera;
    private Vector3 touchPoint = new Vector3();
    private ExtendViewport viewport;
    private PointLight pointLight;
    private RayHandler rayHandler;
    private Texture texture;
    /**
     * The light moves this many world units per frame rather than per second, so the sweep's speed
     * depends on the frame rate.
     */
    private int dx=15;

    private World world;
    private SpriteBatch batch;
    private GameContext context;
    private MainGame game;
    private Texture ttrSplash;

    public SplashScreen(GameContext context) {
        this.context=context;
        this.game=context.game;
        this.batch=context.batch;
        ttrSplash=new Texture("flowfreeprime/splash/splash.png");
    }


    @Override
    public void show() {
        camera=new OrthographicCamera();
        viewport = new ExtendViewport(GameContext.WORLD_WIDTH, GameContext.WORLD_HEIGHT, camera);

        // A world with zero gravity that holds no bodies; it exists only because RayHandler is
        // built around one.
        world=new World(new Vector2(0,0),false);
        rayHandler=new RayHandler(world);
        rayHandler.setCulling(true);
        RayHandler.useDiffuseLight(true);
        rayHandler.setAmbientLight(1);
        // 2000 rays reaching 1000 units, starting at x 0; the starting height is read before any
        // resize, and render resets it to mid-screen every frame.
        pointLight=new PointLight(rayHandler,2000,Color.WHITE,1000,0,camera.viewportHeight/2);

    }

    @Override
    public void render(float delta) {
        camera.update();
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0) | GL20.GL_DEPTH_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);

        batch.begin();
        // Stretches the image over the whole viewport, so its aspect follows the window.
        batch.draw(ttrSplash,0,0, camera.viewportWidth,camera. viewportHeight);
        batch.end();

        // Sweep the light across the splash, then move on to the main menu
        pointLight.setPosition(pointLight.getX()+dx,camera.viewportHeight/2);
        rayHandler.setCombinedMatrix(camera);
        rayHandler.updateAndRender();
        // Ends once x passes the width plus 600; for example, with width 480, x must exceed 1080,
        // which takes 73 frames at 15 units each.
        if(pointLight.getX()>camera.viewportWidth+600)
            game.setScreen(new MainMenuScreen(context));
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        // Puts world (0, 0) at the bottom-left corner so the image and the light share the same
        // coordinates.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        ttrSplash.dispose();
        // Frees only what this screen made: the batch is the context's, shared with later screens.
        // remove() disposes the light and takes it off the handler, so the handler frees it once.
        pointLight.remove();
        rayHandler.dispose();
        world.dispose();
    }
}
