package com.ibm.b2b.messagefabric.configuration.wxs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.websphere.objectgrid.LockStrategy;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridManagerFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Job: the extremescale configuration type sends and receives over a grid map, here the local
 * in-memory grid of the eXtreme Scale stand-in.
 */
class ExtremeScaleConfigurationTest {

	@Test
	void sendAndReceiveOverAGridMap() throws Exception {
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("messagefabric.configuration.type", "extremescale");
		EndPointFactory factory = MessageFabric.newConfiguredEndPointFactory(
				MessageFabric.newConfigurationBuilder().id("wxs").configurationProperties(properties).buildConfiguration());
		try {
			StringMessage message = new StringMessage("via grid");
			message.getHeaders().put("orderId", 7);
			factory.createEndPoint("Q.GRID", factory.createEndPointCreatorContext()).createOutputChannel("out").send(message);

			PullInputChannel input = factory.createEndPoint("Q.GRID", factory.createEndPointCreatorContext()).createPullInputChannel("in");
			StringMessage received = (StringMessage) input.receive(5000);
			assertEquals("via grid", received.getBody());
			assertEquals(7, received.getHeaders().get("orderId"));
			assertThrows(ChannelTimeoutException.class, () -> input.receive(200));
			// the grid is the one the shipped DefaultGridConfiguration.xml describes: its queue maps come from a template
			ObjectGrid grid = ObjectGridManagerFactory.getObjectGridManager().getObjectGrid("DefaultMessageFabricGrid");
			assertEquals(LockStrategy.PESSIMISTIC, grid.getMap("Q.GRID").getLockStrategy());
		} finally {
			factory.close();
		}
	}
}
