package de.lordarel.commons;

import java.util.ArrayList;
import java.util.List;

public class PermutationsOfN {

    /**
     * All subsets of k items, each in the order of items, e.g. [A, B, C] with k 2 gives [A, B],
     * [A, C], [B, C]. A k larger than the list gives no subset, k 0 one empty subset.
     */
    public static <T> List<List<T>> processSubsets(List<T> items, int k) {
        List<List<T>> subsets = new ArrayList<List<T>>();
        addSubsets(items, k, 0, new ArrayList<T>(), subsets);
        return subsets;
    }

    private static <T> void addSubsets(List<T> items, int k, int start, List<T> current,
            List<List<T>> subsets) {
        if (current.size() == k) {
            subsets.add(new ArrayList<T>(current));
            return;
        }
        // stop where too few items are left to fill the subset
        for (int i = start; i <= items.size() - (k - current.size()); i++) {
            current.add(items.get(i));
            addSubsets(items, k, i + 1, current, subsets);
            current.remove(current.size() - 1);
        }
    }
}
