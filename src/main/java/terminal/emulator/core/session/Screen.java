package terminal.emulator.core.session;

import terminal.emulator.core.text.Cell;
import terminal.emulator.core.text.CellHelper;

/**
 * A copy of the visible screen of a TerminalBuffer: rows of cells, row 0 at the top.
 */
public class Screen {

    private final Cell[][] mCells;

    Screen(Cell[][] cells) {
        mCells = cells;
    }

    public Cell[][] getCells() {
        return mCells;
    }

    public int getRows() {
        return mCells.length;
    }

    public int getColumns() {
        return mCells.length == 0 ? 0 : mCells[0].length;
    }

    /**
     * The text of one row, trailing spaces removed.
     */
    public String getLine(int row) {
        Cell[] cells = mCells[row];
        char[] chars = new char[cells.length];
        for (int i = 0; i < cells.length; i++) {
            chars[i] = CellHelper.getChar(cells[i]);
        }
        int end = chars.length;
        while (end > 0 && chars[end - 1] == ' ') {
            end--;
        }
        return new String(chars, 0, end);
    }

    /**
     * All rows joined with '\n', trailing spaces of each row removed.
     */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < mCells.length; row++) {
            if (row > 0) {
                text.append('\n');
            }
            text.append(getLine(row));
        }
        return text.toString();
    }
}
