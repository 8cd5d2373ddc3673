package com.branoro.widget.lock;

import java.util.List;

/**
 * Turns a drawn pattern into the text that is hashed and stored.
 */
public class LockPatternUtils {

    /**
     * The cells in the order drawn, each as its number 1 to 9 counted row by row: a top row drawn
     * left to right gives "123".
     */
    public static String convertToSequence(List<LockPatternView.Cell> pattern) {
        StringBuilder sequence = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Row 1, column 2 gives 1 * 3 + 2 + 1 = 6; the bottom-left cell gives 7.
            sequence.append(cell.getRow() * 3 + cell.getColumn() + 1);
        }
        return sequence.toString();
    }
}
