/*
 * Groups the endpoint cells of one color. The constructor gives each cell a dot and points each at
 * one shared CellPath, so path code reaches the group through cell.cellPath.cellGroup.
 * isAllConnected is a flag that is set through setAllConnected and cleared by CellPath.
 */
package com.alvavan.flowfreeprime.models;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

public class CellGroup
{
    public final ArrayList<Cell> cells;
    public final Color color;
    public boolean isAllConnected;

    CellPath cellPath;

    public CellGroup(Color color, Cell ... cellArray)
    {
        cells = new ArrayList<>(Arrays.asList(cellArray));
        this.color = color;
        cellPath = new CellPath(this);

        for (Cell cell : cells)
        {
            cell.setDot(color);
            cell.cellPath = cellPath;
        }
    }

    public boolean contains(Cell cell)
    {
        return cells.contains(cell);
    }

    public void setAllConnected(boolean allConnected)
    {
        isAllConnected = allConnected;
    }

    public void dispose()
    {

    }
}
