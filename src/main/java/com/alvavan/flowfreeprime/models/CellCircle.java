/*
 * A plain holder for integer coordinates, a color code and a level number.
 */
package com.alvavan.flowfreeprime.models;

public class CellCircle
{
    public int x, y, level, color;

    public CellCircle(int x, int y, int color,  int level)
    {
        this.x = x;
        this.y = y;
        this.color = color;
        this.level = level;
    }
}
