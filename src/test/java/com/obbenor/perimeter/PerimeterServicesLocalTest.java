package com.obbenor.perimeter;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.nio.PsSelectorProvider;
import com.obbenor.perimeter.log.LoggingAdapter;
import com.obbenor.perimeter.util.queue.ClosedQueueException;
import com.obbenor.perimeter.util.queue.EdgeTriggeredNotifyingQueue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The internal side in "local" mode: the perimeter server runs in this process. */
public class PerimeterServicesLocalTest {
    static {
        TestPlatformFactory.select();
    }

    @Test
    void bindAndConnectLocally() throws Exception {
        PerimeterServices ps = PerimeterServicesFactory.getPerimeterServices("local", "test");
        Adapter adapter = new Adapter();
        int port = adapter.bind(ps, 0);
        Partners.inbound(adapter, port);
        Partners.outbound(new Adapter(), ps);
    }

    @Test
    void nioChannelWritesAndReadsTheBuffersFromAnOffset() throws Exception {
        PsSelectorProvider provider = new PsSelectorProvider(PerimeterServicesFactory.getPerimeterServices("local", "test"));
        provider.openSocketChannel().close();
        try (ServerSocket server = Partners.upperServer(); Selector selector = provider.openSelector();
                SocketChannel channel = provider.openSocketChannel()) {
            channel.configureBlocking(false);
            channel.register(selector, SelectionKey.OP_CONNECT);
            channel.connect(new InetSocketAddress("127.0.0.1", server.getLocalPort()));
            selector.select(20000);
            assertTrue(channel.finishConnect());
            ByteBuffer[] out = {ByteBuffer.wrap(new byte[] {'x'}), ByteBuffer.allocate(0),
                    ByteBuffer.wrap("ping out\n".getBytes(StandardCharsets.US_ASCII))};
            ByteBuffer[] in = {ByteBuffer.allocate(1), ByteBuffer.allocate(9)};
            for (int i = 0; i < 200 && in[1].hasRemaining(); i++) {
                if (out[2].hasRemaining()) channel.write(out, 1, 2);
                channel.read(in, 1, 1);
                Thread.sleep(50);
            }
            assertEquals("PING OUT\n", new String(in[1].array(), StandardCharsets.US_ASCII));
        }
    }

    /** The queue of accepted conduits, with two threads in accept() when it closes after its last item. */
    @Test
    void everyWaitingTakerHearsOfTheCloseAfterTheLastTake() throws Exception {
        EdgeTriggeredNotifyingQueue queue = new EdgeTriggeredNotifyingQueue(4, null, null);
        CountDownLatch told = new CountDownLatch(2);
        Thread[] takers = new Thread[2];
        for (int i = 0; i < 2; i++) {
            takers[i] = new Thread(() -> {
                try {
                    queue.take();
                } catch (ClosedQueueException closed) {
                    told.countDown();
                } catch (InterruptedException ignore) {
                }
            });
            takers[i].setDaemon(true);
            takers[i].start();
        }
        for (Thread t : takers)
            while (t.getState() != Thread.State.WAITING) Thread.sleep(10);
        // Holding the queue's lock, so the item put here is the one taken here.
        synchronized (queue) {
            queue.put("conduit");
            queue.close();
            assertEquals("conduit", queue.poll(0));
        }
        assertTrue(told.await(5, TimeUnit.SECONDS), "both takers got ClosedQueueException");
    }

    /** A platform logger wrapped for log4j gets the events itself. */
    @Test
    void wrappedPlatformLoggerGetsTheEvents() {
        List<String> lines = new ArrayList<>();
        com.obbenor.woodstock.util.frame.log.Logger platform = new com.obbenor.woodstock.util.frame.log.Logger() {
            @Override
            public void logInfo(String msg) {
                lines.add(msg);
            }
        };
        LoggingAdapter.wrapGISLogger(platform).info("wrapped hello");
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains("wrapped hello"), lines.get(0));
    }
}
