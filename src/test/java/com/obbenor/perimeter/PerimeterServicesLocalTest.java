package com.obbenor.perimeter;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;

import org.junit.jupiter.api.Test;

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
}
