package terminal.emulator.core.text;

public final class CellHelper {

    private CellHelper() {
    }

    /**
     * The cell's character; a space for an empty (null) cell.
     */
    public static char getChar(Cell cell) {
        return cell == null ? ' ' : cell.getChar();
    }
}
