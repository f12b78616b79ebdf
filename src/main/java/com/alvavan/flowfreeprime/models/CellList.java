/*
 * An ArrayList that finds a cell by grid index with a linear scan, returning null when no cell
 * matches.
 */
package com.alvavan.flowfreeprime.models;

import java.util.ArrayList;

public class CellList<E> extends ArrayList<E>
{
    public Cell getCell(int i, int j)
    {
        for(int ind=0; ind<size(); ind++)
        {
            // The cast fails for any element that is not a Cell.
            Cell cell = (Cell) get(ind);
            if(cell.index.i==i && cell.index.j==j) return cell;
        }
        return null;
    }
}
