package com.tg.app.view.grid;

/**
 * Order of the items of a horizontal grid of two rows, so that each page reads row by row: a
 * horizontal GridLayoutManager lays items out column by column.
 */
public class TwoRowDataTransform {
    public static final int ROWS = 2;
    private final int column;

    public TwoRowDataTransform(int column) {
        this.column = column;
    }

    public int pageSize() {
        return ROWS * column;
    }

    /** Where the item at a reading position goes in the adapter. */
    public int transform(int index) {
        int page = index / pageSize();
        int inPage = index % pageSize();
        int row = inPage / column;
        int col = inPage % column;
        return page * pageSize() + col * ROWS + row;
    }
}
