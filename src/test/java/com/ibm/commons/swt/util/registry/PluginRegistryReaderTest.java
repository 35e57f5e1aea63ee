package com.ibm.commons.swt.util.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.Test;

/**
 * Job: a registry reader hands each element contributed to an extension point to readElement.
 * The registry here is an Equinox registry made in the test, as the platform would provide.
 */
class PluginRegistryReaderTest {

	@Test
	void readsTheContributedElements() throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		String xml = "<plugin><extension-point id='point' name='p'/>"
				+ "<extension point='test.point'><item name='a' enabled='true'/><item name='b'/></extension></plugin>";
		registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("test"), false, "test", null, token);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);

		final List<String> read = new ArrayList<String>();
		new PluginRegistryReader() {
			protected void readElement(IConfigurationElement element) {
				read.add(element.getAttribute("name") + "=" + RegistryUtil.getBooleanAttribute(element, "enabled"));
			}
		}.readPluginRegistry("test.point");
		assertEquals(List.of("a=true", "b=false"), read);
	}
}
