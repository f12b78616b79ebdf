/*
 * Keeps the ordered cells that one colored line passes through, on behalf of a single CellGroup.
 * Adding a cell takes it from any other path, which clears that whole path and marks its group as
 * not connected. Removing a cell unlinks it only when it is not one of the group's own endpoints.
 */
package com.alvavan.flowfreeprime.models;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.ArrayList;

class CellPath
{
    public ArrayList<Cell> list;
    private boolean visible;
    public CellGroup cellGroup;
    public boolean isDotPath = false;

    public CellPath(CellGroup cellGroup)
    {
        list = new ArrayList<Cell>();
        visible = true;
        this.cellGroup = cellGroup;
        this.isDotPath = false;
    }

    public void setVisibility(boolean isVisible)
    {
        visible = isVisible;
    }

    public boolean isVisible() { return visible; }

    public void add(Cell cell)
    {
        list.add(cell);
        // A cell belongs to only one path at a time, so taking it from another path wipes that
        // path entirely.
        if(cell.cellPath!=null && cell.cellPath!=this)
        {
            cell.cellPath.cellGroup.isAllConnected = false;
            cell.cellPath.isDotPath = false;
            cell.cellPath.clear();
        }
        cell.cellPath = this;
        // Each add makes a new backing sprite, so the one it replaces frees its texture.
        if(cell.dotBgSprite!=null) cell.dotBgSprite.getTexture().dispose();
        cell.dotBgSprite = new Sprite(new Texture("flowfreeprime/dots/dotbg.png"));
    }


    public void clear()
    {
        // Cells are removed from the end so that the indexes stay valid while the list shrinks.
        for(int i=list.size()-1; i>=0; i--) remove(i);
    }

    public int size() { return list.size(); }

    public Cell get(int index)
    {
        return list.get(index);
    }

    public Cell remove(int ind)
    {
        Cell removed = list.remove(ind);
        // Endpoint cells of the group keep their cellPath link, and a cell already claimed by
        // another path is left untouched.
        if(removed.cellPath!=null && !removed.cellPath.cellGroup.contains(removed) && removed.cellPath==this)
        {
            cellGroup.isAllConnected = false;
            removed.cellPath = null;
        }
        return removed;
    }
}
