/*
 * Presents a fixed window of a BaseList without copying it. Indices are checked against the window
 * size and shifted by offset, and nested sublists collapse onto the same backing list.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubListView extends BaseList implements RandomAccess {
    public final int offset;
    public final int size;
    public final BaseList backingList;
    

    public SubListView(BaseList list, int offset, int endIndex) {
        super(0);
        this.backingList = list;
        this.offset = offset;
        // The window is checked against the backing list's size only here, so size stays fixed
        // afterwards.
        IndexChecks.checkRange(offset, endIndex, this.backingList.getSize());
        this.size = endIndex - offset;
    }
    

    @Override 
    public final int getSize() {
        return this.size;
    }
    

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(MessageText.build(index, this.size, "index: ", ", size: "));
        }
        return this.backingList.get(this.offset + index);
    }
    

    @Override
    public final List subList(int startIndex, int endIndex) {
        IndexChecks.checkRange(startIndex, endIndex, this.size);
        // Shifting both bounds by offset makes a sublist of a sublist read the original list
        // directly; e.g. with offset 2, subList(1, 3) covers backing indices 3 up to, but not
        // including, 5.
        return new SubListView(this.backingList, startIndex + this.offset, endIndex + this.offset);
    }
}
