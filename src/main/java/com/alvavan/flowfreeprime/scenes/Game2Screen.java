/*
 * Runs a screen that draws a drifting particle background behind a game stage. The constructor
 * builds the camera, viewport and stage and sends input to the stage. show creates 30 particles
 * with random size, start point and target, then starts endless position and rotation tweens on
 * each. Every render clears the screen, advances the tweens, draws the particles in one batch pass
 * and then lets the stage render on top. resize keeps the camera centered on the viewport and
 * passes the new size on, and hide releases the stage and the particle textures.
 */
package com.alvavan.flowfreeprime.scenes;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.alvavan.flowfreeprime.game.GameContext;
import com.alvavan.flowfreeprime.helper.Holder;
import com.alvavan.flowfreeprime.models.BgAnimSprite;
import com.alvavan.flowfreeprime.models.Game3Stage;

import java.util.ArrayList;
import java.util.Random;

public class Game2Screen extends ScreenAdapter
{

    private final GameContext context;
    private final SpriteBatch batch;
    private OrthographicCamera camera;
    private Viewport viewport;

    private int width,height;

    /**
     * Particles are added in show, and each holds its own texture that dispose frees.
     */
    private ArrayList<BgAnimSprite> particleList = new ArrayList<>();
    private TweenManager bgTween;

    private Game3Stage gameStage;

    public Game2Screen(GameContext context, String filename, int level)
    {
        this.context = context;
        this.batch = context.batch;
        camera = new OrthographicCamera();
        viewport = new ExtendViewport(GameContext.WORLD_WIDTH, GameContext.WORLD_HEIGHT, camera);
        gameStage = new Game3Stage(context, filename, level);
        // Input goes straight to the stage, and catching the back key keeps the system from
        // handling the Android back button on its own.
        Gdx.input.setInputProcessor(gameStage);
        Gdx.input.setCatchBackKey(true);

    }

    @Override
    public void show()
    {
        for(int i=0;i<30;i++)
        {
            particleList.add(new BgAnimSprite(new Texture("flowfreeprime/bganim/bganim.png")));
        }
        for(int i=0;i<particleList.size();i++)
        {
            // Sizes range from 10 to 49, start x from 0 to 799 and y from 0 to 1299, and tween
            // targets dx from 0 to 899 and dy from 0 to 1399.
            Random rnd = new Random();
            int s = rnd.nextInt(40) + 10;
            int x = rnd.nextInt(800);
            int y =  rnd.nextInt(1300);
            particleList.get(i).bgAnimSprite.setPosition(x, y);
            particleList.get(i).bgAnimSprite.setSize(s,s);
            particleList.get(i).dx = rnd.nextInt(900);
            particleList.get(i).dy =  rnd.nextInt(1400);
        }

        // The accessor must be registered before any Sprite tween is built, or the engine has no
        // way to read and write the XY and ROTATION values.
        Tween.registerAccessor(Sprite.class, new Holder.SpriteTween());

        bgTween = new TweenManager();

        for(int i=0;i<particleList.size();i++)
        {
            // XY is first pinned to the current x,y and then tweened to (dx,dy) over 12 s,
            // bouncing forever with a 0.2 s pause.
            Tween.set(particleList.get(i).bgAnimSprite,Holder.SpriteTween.XY)
                    .target(particleList.get(i).bgAnimSprite.getX(),particleList.get(i).bgAnimSprite.getY())
                    .start(bgTween);
            Tween.to(particleList.get(i).bgAnimSprite, Holder.SpriteTween.XY, 12)
                    .target(particleList.get(i).dx,particleList.get(i).dy)
                    .repeatYoyo(-1, 0.2f)
                    .start(bgTween);
            // ROTATION tweens toward 720 degrees on the same endless 12 s yoyo.
            Tween.to(particleList.get(i).bgAnimSprite, Holder.SpriteTween.ROTATION, 12)
                    .target(720)
                    .repeatYoyo(-1, 0.2f)
                    .start(bgTween);
        }
    }

    @Override
    public void render(float delta)
    {
        camera.update();
        Gdx.gl.glClearColor(0, 0, 0.25f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));

        batch.setProjectionMatrix(camera.combined);

        // Tweens advance before drawing, so each frame shows the particles at their updated
        // positions.
        bgTween.update(delta);

        batch.begin();
        for(int i=0;i<particleList.size();i++)
        {
            particleList.get(i).bgAnimSprite.draw(batch);
        }
        batch.end();

        // The stage draws after the particle batch has ended, so it appears on top of the
        // background.
        gameStage.render(delta);

    }

    @Override
    public void resize(int width, int height)
    {
        viewport.update(width, height);
        // Centering the camera at half the viewport size puts world (0,0) at the bottom-left
        // corner of the screen.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();
        this.width = (int) camera.viewportWidth;
        this.height = (int) camera.viewportHeight;
        gameStage.resize(width, height);
    }

    @Override
    public void hide()
    {
        if(gameStage!=null) gameStage.hide();
        // The stage's hide has disposed it, so dispose below must not free it a second time.
        gameStage=null;
        // Hiding also disposes the particle textures.
        dispose();
    }

    @Override
    public void dispose()
    {
        if(gameStage!=null) gameStage.dispose();
        for(BgAnimSprite s: particleList) s.bgAnimSprite.getTexture().dispose();
    }
}
