/*
 * Pairs a sprite built from a given texture with float fields for position, travel target and
 * size.
 */
package com.alvavan.flowfreeprime.models;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class BgAnimSprite
{
    public float x,y, dx,dy, size;

    public Sprite bgAnimSprite;

    public BgAnimSprite(Texture texture)
    {
        bgAnimSprite = new Sprite(texture);
    }
}
