/*
 * Static helpers for lists and collections: ordered equality, swapping elements for equal ones
 * from another list, removal chosen by a Judge callback, index bounds checking and order-keeping
 * duplicate removal. Each helper that alters its input does so in place.
 */
package com.lb.library;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * 功能:集合相关
 */
public class CollectionUtil {

    /**
     * 判断两个集合的元素是否依次相等(使用equals比较)
     */
    public static <T> boolean equalsAll(List<T> listA, List<T> listB) {
        // Two null lists count as equal, and a null list never equals a non-null one.
        if (listA == null) {
            return listB == null;
        }

        if (listB == null) {
            return false;
        }

        int size = listA.size();
        if (size != listB.size()) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            // Objects.equals treats two null elements as equal, so [null] equals [null].
            if (!java.util.Objects.equals(listA.get(i), listB.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 用target中与之相等的元素替换list中的元素
     *
     * @param list   the list
     * @param target the target
     */
    public static <T> void replaceAll(List<T> list, List<T> target) {
        if (list != null && target != null && !list.isEmpty() && !target.isEmpty()) {
            ListIterator<T> iterator = list.listIterator();
            while (iterator.hasNext()) {
                // indexOf uses equals and takes the first match in target, e.g. an element x is
                // replaced by the equal instance x' held in target.
                int index = target.indexOf(iterator.next());
                if (index != -1) {
                    iterator.set(target.get(index));
                }
            }
        }
    }

    public static <T> void removeElement(Collection<T> collection, Judge<T> judge) {
        // Removing through the iterator lets every element the judge accepts be dropped during the
        // walk.
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (judge.canRemove(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static <T> void removeElement(Collection<T> collection, Collection<T> removed, Judge<T> judge) {
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T element = iterator.next();
            if (judge.canRemove(element)) {
                // Matched elements are copied into removed in iteration order before they leave
                // the source.
                removed.add(element);
                iterator.remove();
            }
        }
    }

    public static <T> boolean isIndexOutOfBounds(Collection<T> src, int index) {
        // Valid indexes run from 0 to size - 1, e.g. for size 3, both 3 and -1 are out of bounds.
        return index >= src.size() || index < 0;
    }

    public static <T> void removeDuplicate(Collection<T> src) {
        // LinkedHashSet keeps the first copy of each equal element in its original order, e.g. [a,
        // b, a, c] becomes [a, b, c].
        Set<T> set = new LinkedHashSet<>(src.size());
        set.addAll(src);
        src.clear();
        src.addAll(set);
    }

    public interface Judge<T> {
        boolean canRemove(T element);
    }
}
