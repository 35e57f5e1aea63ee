package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.ReplaceableSet;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A copy-on-write implementation of a replaceable set.
 * 
 * @param <E> the element type.
 * 
 * @see CopyOnWriteArraySet
 * @see ReplaceableSet
 */
public class ReplaceableCopyOnWriteArraySet<E>
    extends CopyOnWriteArraySet<E>
    implements ReplaceableSet<E>, Cloneable {
    
    private static final long serialVersionUID = 1L;

    /** 
     * Default constructor.
     */
    public ReplaceableCopyOnWriteArraySet() {
        super();
    }

    /**
     * Construct from a collection.
     * 
     * @param collection the collection.
     */
    public ReplaceableCopyOnWriteArraySet(Collection<? extends E> collection) {
        super(collection);
    }
    
    /**
     * Replaces or adds the specified element.
     * 
     * @param object the object.
     * @return {@code true} if the object was replaced,
     *     {@code false} if it was added.
     */
    @Override
    public boolean replaceOrAdd(E object) {
        // Removing and then re-adding stores the new instance, whereas add alone would keep the
        // existing equal element. Each step copies the array, and the pair is not atomic, so a
        // reader may briefly miss the element.
        boolean replaced = super.remove(object);
        super.add(object);
        return replaced;
    }
    
    /**
     * Replaces or adds all elements in a collection.
     * 
     * @param collection the collection of elements.
     * @return {@code true} if any object was replaced,
     *     {@code false} if all objects were added.
     */
    @Override
    public boolean replaceOrAddAll(Collection<? extends E> collection) {
        boolean replaced = false;
        // Each element is replaced separately. Duplicates within the collection make later entries
        // report a replacement, which sets the result to true.
        for (E object : collection) {
            boolean removed = super.remove(object);
            if (removed) {
                replaced = true;
            }
            super.add(object);
        }
        return replaced;
    }

    /**
     * Perform a shallow clone.
     */
    @Override
    public Object clone() {
        // Builds a new set from a snapshot of this one. The elements are shared and not copied.
        return new ReplaceableCopyOnWriteArraySet<E>(this);
    }
}
