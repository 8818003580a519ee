/*
 * Moves up to a requested number of elements from a set into a new HashSet, removing them from the
 * source.
 */
package de.ixrolix.botanik.renbebex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CollUtil {

    private CollUtil(){
        // util
    }

    public static <E> Set<E> move(Set<E> set, int targetSetSize) {
        Set<E> targetSet=new HashSet<>();
        Iterator<E> iterator = set.iterator();
        while (targetSet.size()<targetSetSize && iterator.hasNext()){
            E entry = iterator.next();
            targetSet.add(entry);
            // Removal goes through the iterator, so the source set must support iterator removal.
            iterator.remove();
        }
        return targetSet;
    }

}
