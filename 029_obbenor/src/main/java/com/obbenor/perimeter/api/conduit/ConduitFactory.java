/*
 * Holds one near-side and one far-side scheduler, fixed at construction, and passes both to every
 * TwoWayConduit it creates, so only the near-side buffer capacity differs between conduits.
 */
package com.obbenor.perimeter.api.conduit;

import com.obbenor.perimeter.api.Scheduler;

public class ConduitFactory
    {
        private final Scheduler nearSideScheduler;
        private final Scheduler farSideScheduler;


        public ConduitFactory(Scheduler nearSide, Scheduler farSide)
            {
                // Rejecting nulls here means newConduit never hands a null scheduler to a conduit.
                if (nearSide == null || farSide == null)
                    throw new IllegalArgumentException
                        ("ConduitFactory cannot be created with null Schedulers.");
                nearSideScheduler = nearSide;
                farSideScheduler = farSide;
            }


        public TwoWayConduit newConduit(int nearSideMaxBufferCapacity)
            {
                // The capacity is passed through unchecked.
                return new TwoWayConduit(nearSideMaxBufferCapacity,
                                                         nearSideScheduler,
                                                         farSideScheduler);
            }
    }
