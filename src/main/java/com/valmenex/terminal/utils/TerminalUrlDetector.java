/*
 * Finds web URLs under a tapped screen cell. The constructor keeps the screen's cell grid with its
 * row and column counts, and it needs at least one row. getUrlsAt joins the row above, the tapped
 * row and the row below into one string. While a row ends in a non-space it also appends text from
 * further rows. findUrls then runs a URL regex over that string. It maps each match offset back to
 * a row and column by dividing by the column count, so every joined row must add exactly `columns`
 * characters.
 */
package com.valmenex.terminal.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import terminal.emulator.core.session.TerminalBuffer;
import terminal.emulator.core.text.Cell;
import terminal.emulator.core.text.CellHelper;

public class TerminalUrlDetector {
    private Cell[][] cells;
    private int columns, rows;

    public TerminalUrlDetector(TerminalBuffer textBuffer) {
        cells = textBuffer.getScreen().getCells();
        rows = cells.length;
        columns = cells[0].length;
    }

    private String extendWrappedText(String text, char[] chars, Cell[][] cells, int lineIndex, int row) {
        // Looks at the char in the last column, or the last char if the row is shorter; a
        // non-space there means the text wraps. If the next row contains whitespace, only its
        // first word is appended. Otherwise the whole row is appended and the method recurses one
        // row further, while the index stays within the grid.
        if (chars[(columns - 1 < chars.length) ? columns - 1 : chars.length - 1] != ' ' && lineIndex < rows - row) {
            String line = String.valueOf(rowToChars(cells[lineIndex + row]));
            Matcher matcher = Pattern.compile("\\s").matcher(line);
            if (matcher.find()) {
                String words[] = line.split("\\s+");
                if (words.length > 0) {
                    return text.concat(words[0]);
                }
            } else {
                return extendWrappedText(text.concat(line), chars, cells, lineIndex, row + 1);
            }
        }
        return text;
    }

    private ArrayList<String> findUrls(int charIndex, int rowIndex, String text) {
        ArrayList<String> urls = new ArrayList<String>();

        final String URL_REGEX = "\\(?\\b(https?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        final Pattern p = Pattern.compile(URL_REGEX);
        final Matcher m = p.matcher(text);
        while (m.find()) {
            // With 80 columns, a match starting at offset 85 lies on content row 1, column 5.
            int startColumnIndex = m.start() % columns;
            int endColumnIndex = m.end() % columns;
            double startRowIndex = (m.start() * 1.0) / columns;
            double endRowIndex = (m.end() * 1.0) / columns;
            // Only a URL that lies on the tapped row counts.
            if (rowIndex < m.start() / columns || rowIndex > (m.end() - 1) / columns) {
                continue;
            }

            final DecimalFormat df = new DecimalFormat(".");
            df.setRoundingMode(RoundingMode.DOWN);
            // Widens the column window by two cells on each side, so a tap just past either end
            // still counts.
            startColumnIndex -= 2;
            endColumnIndex += 2;
            String url = m.group();
            // The leading \(? and a trailing ')' can take in wrapping parentheses, which are
            // trimmed off here.
            if (url.startsWith("(") && url.endsWith(")")) {
                url = url.substring(1, url.length() - 1);
            }

            // DecimalFormat with RoundingMode.DOWN truncates the row fractions, so differing
            // strings mean the match spans rows; in that case the tap only has to be right of the
            // start or left of the end.
            if (!df.format(startRowIndex).equals(df.format(endRowIndex))) {
                if ((startColumnIndex <= charIndex || charIndex <= endColumnIndex)) {
                    urls.add(url);
                }
            } else {
                if (startColumnIndex <= charIndex && charIndex <= endColumnIndex) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * Gives one char per cell, with the length of the row, or null for a null row. Runs of cells
     * that share the first cell's style are filled in the inner loop, and the outer index then
     * jumps past the run; a null cell advances by one.
     */
    private char[] rowToChars(Cell[] row) {
        if (row == null)
            return null;
        int colum = row.length;
        char[] buffer = new char[colum];
        int lastChar = 0;
        for (int i = 0; i < colum; i += lastChar + 1) {
            lastChar = 0;
            Cell c = row[i];
            buffer[i] = CellHelper.getChar(c);
            int j = lastChar + 1;
            while (i + j < colum) {
                Cell nextCell = row[i + j];
                char currentChar = CellHelper.getChar(nextCell);
                if (c != null && c.hasSameStyle(nextCell)) {
                    buffer[i + j] = currentChar;
                    lastChar = j;
                    j++;
                } else {
                    break;
                }
            }
        }
        return buffer;
    }

    public ArrayList<String> getUrlsAt(int x, int y) {
        // A tap below the grid gives an empty list and no exception.
        if (y >= rows) return new ArrayList<String>();
        String content = "";
        if (y > 0)
            content = content.concat(String.valueOf(rowToChars(cells[y - 1])));
        if (y < rows)
            content = content.concat(String.valueOf(rowToChars(cells[y])));
        if (y + 1 < rows) {
            char[] chars = rowToChars(cells[y + 1]);
            // The wrap check starts from the row below the tap, looking two rows past y.
            content = extendWrappedText(content.concat(String.valueOf(chars)), chars, cells, y, 2);
        }
        return findUrls(x, y > 0 ? 1 : 0, content);
    }
}
