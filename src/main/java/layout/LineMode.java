/*
 * Gives each line mode a base height, a max height and a line count; a single line stays at 48,
 * while two lines can grow from 48 to 80.
 */
package layout;

public enum LineMode {
    SINGLE_LINE(48,48,1),
    MULTI_LINE(48,80,2);
    private int baseHeight;
    private int maxHeight;
    private int lineCount;
    LineMode(int baseHeight,int maxHeight,int lineCount){
        this.baseHeight=baseHeight;
        this.maxHeight = maxHeight;
        this.lineCount=lineCount;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getBaseHeight() {
        return baseHeight;
    }
}
