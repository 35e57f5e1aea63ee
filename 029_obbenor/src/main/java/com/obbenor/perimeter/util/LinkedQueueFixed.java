package com.obbenor.perimeter.util;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

/**
 * LinkedQueueFixed
 * 
 * The unbounded linked-list Channel used for the dispatcher's and schedulers' task queues.
 */
public class LinkedQueueFixed extends LinkedQueue {
}
