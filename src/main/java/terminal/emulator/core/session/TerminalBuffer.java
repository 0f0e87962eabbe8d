package terminal.emulator.core.session;

import terminal.emulator.core.text.Cell;

/**
 * The character grid of a terminal with its cursor. Text is placed at the cursor; at the right edge
 * it wraps to the next row, and below the last row the screen scrolls up by one row. Rows scrolled
 * off the top are dropped.
 */
public class TerminalBuffer {

    public static final int TAB_WIDTH = 8;

    private static final Cell BLANK = new Cell(' ');

    private Cell[][] mCells;
    private int mColumns;
    private int mRows;
    private int mCursorRow;
    private int mCursorColumn;

    public TerminalBuffer(int columns, int rows) {
        mColumns = Math.max(1, columns);
        mRows = Math.max(1, rows);
        mCells = blankGrid(mRows, mColumns);
    }

    private static Cell[][] blankGrid(int rows, int columns) {
        Cell[][] cells = new Cell[rows][columns];
        for (Cell[] row : cells) {
            java.util.Arrays.fill(row, BLANK);
        }
        return cells;
    }

    /**
     * A copy of the visible screen, safe to read while the buffer changes.
     */
    public synchronized Screen getScreen() {
        Cell[][] copy = new Cell[mRows][];
        for (int i = 0; i < mRows; i++) {
            copy[i] = mCells[i].clone();
        }
        return new Screen(copy);
    }

    public synchronized int getColumns() {
        return mColumns;
    }

    public synchronized int getRows() {
        return mRows;
    }

    /**
     * Puts a printable character at the cursor and moves the cursor right, wrapping first when the
     * row is full.
     */
    public synchronized void putChar(char c) {
        if (mCursorColumn >= mColumns) {
            mCursorColumn = 0;
            lineFeed();
        }
        mCells[mCursorRow][mCursorColumn] = new Cell(c);
        mCursorColumn++;
    }

    public synchronized void carriageReturn() {
        mCursorColumn = 0;
    }

    /**
     * Moves the cursor one row down; on the last row the screen scrolls up instead.
     */
    public synchronized void lineFeed() {
        if (mCursorRow < mRows - 1) {
            mCursorRow++;
        } else {
            scrollUp();
        }
    }

    public synchronized void backspace() {
        if (mCursorColumn >= mColumns) {
            mCursorColumn = mColumns - 1;
        }
        if (mCursorColumn > 0) {
            mCursorColumn--;
        }
    }

    /**
     * Moves the cursor to the next tab stop, at most to the last column.
     */
    public synchronized void tab() {
        int next = (mCursorColumn / TAB_WIDTH + 1) * TAB_WIDTH;
        mCursorColumn = Math.min(next, mColumns - 1);
    }

    private void scrollUp() {
        System.arraycopy(mCells, 1, mCells, 0, mRows - 1);
        Cell[] last = new Cell[mColumns];
        java.util.Arrays.fill(last, BLANK);
        mCells[mRows - 1] = last;
    }

    /**
     * Changes the size, keeping the text at the top left. When the cursor row no longer fits, the
     * top rows are dropped so that the cursor stays on the last row.
     */
    public synchronized void resize(int columns, int rows) {
        columns = Math.max(1, columns);
        rows = Math.max(1, rows);
        if (columns == mColumns && rows == mRows) {
            return;
        }
        int shift = Math.max(0, mCursorRow - (rows - 1));
        Cell[][] cells = blankGrid(rows, columns);
        for (int row = 0; row < rows && row + shift < mRows; row++) {
            System.arraycopy(mCells[row + shift], 0, cells[row], 0, Math.min(columns, mColumns));
        }
        mCells = cells;
        mColumns = columns;
        mRows = rows;
        mCursorRow -= shift;
        mCursorColumn = Math.min(mCursorColumn, columns);
    }
}
