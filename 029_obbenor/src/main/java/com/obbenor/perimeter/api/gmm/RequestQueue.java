package com.obbenor.perimeter.api.gmm;

/**
 * Implementations are locked on by shedding strategies while they shed.
 */
public interface RequestQueue {
   public int size();

   public void put( final Request req);

   public Request take();
   public Request poll(final int timeoutms);

   // allocation request queue should be FIFO.
   public Request peek();

   /**
    * Returns null when nothing can be shed.
    */
   public Request getNextToShed();


}
