package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's OrderedCollectionChangeSet: how a RealmResults changed with a commit.
 * Deletions are indexes into the list as it was, insertions and changes indexes into the list as
 * it is now. An object that moved counts as deleted and inserted.
 */
public final class OrderedCollectionChangeSet {
    public enum State {
        INITIAL,
        UPDATE
    }

    public static final class Range {
        public final int startIndex;
        public final int length;

        Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }

    private final int[] deletions;
    private final int[] insertions;
    private final int[] changes;

    OrderedCollectionChangeSet(int[] deletions, int[] insertions, int[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    public State getState() {
        return State.UPDATE;
    }

    public int[] getDeletions() {
        return deletions;
    }

    public int[] getInsertions() {
        return insertions;
    }

    public int[] getChanges() {
        return changes;
    }

    public Range[] getDeletionRanges() {
        return ranges(deletions);
    }

    public Range[] getInsertionRanges() {
        return ranges(insertions);
    }

    public Range[] getChangeRanges() {
        return ranges(changes);
    }

    boolean isEmpty() {
        return deletions.length == 0 && insertions.length == 0 && changes.length == 0;
    }

    private static Range[] ranges(int[] indexes) {
        List<Range> ranges = new ArrayList<>();
        for (int i = 0; i < indexes.length; ) {
            int j = i + 1;
            while (j < indexes.length && indexes[j] == indexes[j - 1] + 1) {
                j++;
            }
            ranges.add(new Range(indexes[i], j - i));
            i = j;
        }
        return ranges.toArray(new Range[0]);
    }
}
