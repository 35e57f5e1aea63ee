/*
 * Collects the outcome of reap passes: the distinct reaped dates, kept in sorted order, a running
 * reap count, and a flag saying whether more work remains. The add method folds another result
 * into this one, so several passes can be combined into a single summary.
 */
package com.ibm.b2b.storage.core.impl;

import com.ibm.b2b.storage.core.spi.ReapResult;

import java.util.Calendar;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A basic implementation of ReapResult
 */
public class ReapResultImpl implements ReapResult
{
  /**
   * A TreeSet sorts by Calendar's natural order. Equal instants collapse, and first() is the
   * earliest date. The getter returns this live set. For example, merging {d1, d2} with {d2, d3}
   * leaves three dates, so the group count is 3.
   */
  private final SortedSet<Calendar> reapedDates = new TreeSet<Calendar>();
  private long reapCount;
  private boolean moreWorkAvailable;

  public ReapResultImpl(Set<Calendar> reapedDates, long reapCount, boolean moreWorkAvailable)
  {
    if (reapedDates != null)
    {
      this.reapedDates.addAll(reapedDates);
    }
    this.reapCount = reapCount;
    this.moreWorkAvailable = moreWorkAvailable;
    
  }
  
  public ReapResultImpl(boolean moreWorkAvailable)
  {
    // This constructor describes a pass that reaped nothing: no dates, a count of zero and the
    // given flag.
    this((Set<Calendar>)null, 0L, moreWorkAvailable);
  }
  
  @Override
  public Set<Calendar> getReapedDates()
  {
    return reapedDates;
  }

  @Override
  public long getReapCount()
  {
    return reapCount;
  }

  @Override
  public void add(ReapResult reapResult)
  {
    this.reapCount += reapResult.getReapCount();
    Set<Calendar> reapedDatesToAdd = reapResult.getReapedDates();
    if (reapedDatesToAdd != null)
    {
      this.reapedDates.addAll(reapedDatesToAdd);
    }
    // The flag is overwritten rather than combined, so the last result added decides it. For
    // example, if this result is true and the added one is false, it becomes false.
    this.moreWorkAvailable = reapResult.moreWorkAvailable();
  }

  @Override
  public Calendar getEarliestReapedDate()
  {
    Calendar result = null;
    // With no reaped dates the result is null, not an exception.
    if (!reapedDates.isEmpty()){
      result =  reapedDates.first();
    }
    return result;
    
  }

  @Override
  public int getReapedGroupCount()
  {
    return reapedDates.size();
  }

  @Override
  public String toString()
  {
    return "ReapResultImpl [reapedDateCount=" + reapedDates.size() + ", reapCount=" + reapCount + "]";
  }

  @Override
  public boolean moreWorkAvailable()
  {
    return moreWorkAvailable;
  }

}
