package com.ibm.b2b.cache.wxs.impl;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A LinkedList style compound iterator. Simply allows going through a series of possibly chunked iterators.
 */
public class CompoundIterator<T> implements Iterator<T>
{
  /**
   * Pending iterators, consumed in insertion order once the current one is exhausted.
   */
  private LinkedList<Iterator<T>> iteratorQueue = new LinkedList<Iterator<T>>();
  private Iterator<T> current = null;

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Iterator#hasNext()
   */
  @Override
  public synchronized boolean hasNext()
  {
    // check the current
    boolean curHasNext;

    // Pulls the next queued iterator and retries, so empty iterators in the queue are skipped
    // over.
    if (current == null)
    {
      // Move on to the next iterator waiting in the queue, if any.
      if (!iteratorQueue.isEmpty())
      {
        current = iteratorQueue.pop();
        curHasNext = hasNext();
      }
      else
      {
        curHasNext = false;
      }
    }
    else
    {
      curHasNext = current.hasNext();

      if (!curHasNext)
      {
        // Dropping the exhausted iterator lets the recursive call advance to the queue; recursion
        // depth grows with consecutive empty iterators.
        current = null;
        curHasNext = hasNext();
      }
    }

    return curHasNext;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Iterator#next()
   */
  @Override
  public synchronized T next()
  {
    if (hasNext())
    {
      // hasNext() has already positioned current on an iterator that has elements.
      return current.next();
    }
    else
    {
      // go on and try...
      return current.next();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Iterator#remove()
   */
  @Override
  public void remove()
  {
    throw new UnsupportedOperationException("remove unsupported");
  }

  /**
   * Support adding an additional iterator to the queue.
   * 
   * @param iterator
   *          the iterator to append
   */
  public synchronized void addIterator(Iterator<T> iterator)
  {
    // When nothing is in progress the new iterator becomes current directly, preserving order
    // because the queue is only used while current is set.
    if (current == null)
    {
      // Do not add to queue if the current has already been exhausted.
      current = iterator;
    }
    else
    {

      this.iteratorQueue.add(iterator);
    }
  }
}
