/*
 * Models one square of a grid. It stores the square's grid index, its screen rectangle and center,
 * an optional colored endpoint dot, and the path that currently runs through it. Paths and groups
 * link cells by writing cellPath, and draw reads that link to paint a smaller center marker in the
 * group's color. For dot paths it also paints a translucent backing disc. isValidCellPath decides
 * which neighbour a path may extend to, and dispose frees the textures of the cell's sprites.
 */
package com.alvavan.flowfreeprime.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.alvavan.flowfreeprime.game.GameContext;

public class Cell
{
    public CellIndex index;
    public Vector2 center = new Vector2();
    public Color color;
    public CellPath cellPath;

    public final Sprite centerSprite;
    public Sprite dotSprite;
    public Sprite dotBgSprite;

    Rectangle rectangle;

    public boolean isScaled;

    private final SpriteBatch batch;
    private final GameContext context;
    private final ShapeRenderer shapeRenderer;
    private final int gridSize;

    public Cell(GameContext context, CellIndex index, Rectangle rectangle, int gridSize)
    {
        this.context = context;
        this.batch = context.batch;
        this.shapeRenderer = context.shapeRenderer;
        this.rectangle = rectangle;
        // getCenter writes into the existing center vector and returns it, so the center sprite
        // below can be placed at the middle of the rectangle.
        this.center = rectangle.getCenter(center);
        this.index = index;
        centerSprite = new Sprite(new Texture("flowfreeprime/dots/dot.png"));
        centerSprite.setCenter(center.x, center.y);
        this.gridSize = gridSize;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality uses only the grid index i,j, and this is what the contains checks in CellGroup
        // rely on when matching cells.
        Cell cell = (Cell) obj;
        return (index.i==cell.index.i && index.j==cell.index.j);
    }

    @Override
    public String toString()
    {
        return "" + index;
    }

    public void setDot(Color color)
    {
        this.color = color;
        dotSprite = new Sprite(new Texture("flowfreeprime/dots/dot.png"));
        dotSprite.setCenter(center.x, center.y);
    }

    public void draw(float delta)
    {
        batch.begin();
        if(dotSprite!=null)
        {
            // The dot is scaled to 80% of the cell width. For example, a 100-wide cell and a
            // 50-wide texture give (100 - 20) / 50 = 1.6. No scaling is applied while isScaled is
            // true.
            if(!isScaled) dotSprite.setScale(((rectangle.width) - (0.2f * rectangle.width)) / dotSprite.getWidth());
            dotSprite.setColor(color);
            dotSprite.draw(batch);

        }
        if(cellPath!=null)
        {

            if(cellPath.isDotPath && dotBgSprite!=null)
            {
                dotBgSprite.setCenter(center.x, center.y);
                dotBgSprite.setColor(cellPath.cellGroup.color);
                dotBgSprite.setAlpha(0.75f);
                // The backing disc is drawn at 75% opacity in the group color and scaled by the
                // cell width over centerSprite's texture width.
                dotBgSprite.setScale(rectangle.width / centerSprite.getWidth());
                dotBgSprite.draw(batch);
            }
            centerSprite.setColor(cellPath.cellGroup.color);
            // The center marker takes 30% of the cell width. For example, a 100-wide cell and a
            // 50-wide texture give (100 - 70) / 50 = 0.6.
            centerSprite.setScale(((rectangle.width) - (0.7f * rectangle.width)) / centerSprite.getWidth());
            centerSprite.draw(batch);
        }
        batch.end();

    }

    public boolean isValidCellPath(Cell cell)
    {

        if(cell==null) return false;

        // Only cells in the same row or column and at most one step away are accepted, so
        // diagonals fail and the same index passes. For example, [2,3] accepts [2,4] and [1,3] but
        // rejects [3,4].
        return (index.i == cell.index.i || index.j == cell.index.j) && (Math.abs(index.i - cell.index.i) <= 1) && (Math.abs(index.j - cell.index.j) <= 1);
    }

    /**
     * The index fields i and j are package-private, so only classes in this package read them
     * directly.
     */
    public static class CellIndex
    {
        int i, j;
        public CellIndex(int i, int j)
        {
            this.i = i;
            this.j = j;
        }

        @Override
        public String toString()
        {
            return "[" + i + "," + j + "]";
        }
    }

    /**
     * Each sprite that is present has its texture freed, so the sprites must not be drawn after
     * this call.
     */
    public void dispose()
    {
        if(dotSprite!=null) dotSprite.getTexture().dispose();
        if(dotBgSprite!=null) dotBgSprite.getTexture().dispose();
        centerSprite.getTexture().dispose();
    }
}
