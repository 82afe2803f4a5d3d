/*
 * Declares a package-private callback that receives the row and column of a selected cell.
 */
package appmain;

interface RowColumnListener {
    /**
     * Nothing here fixes whether indices are zero-based or bounds-checked.
     */
    void onCellSelected(int row, int col);
}
