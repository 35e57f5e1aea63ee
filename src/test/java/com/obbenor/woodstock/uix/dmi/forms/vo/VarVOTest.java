package com.obbenor.woodstock.uix.dmi.forms.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.ui.IServiceVarOptions;
import com.obbenor.woodstock.ui.ServiceVar;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A service parameter on a form shows the display name of its stored value, from the option list
 * that the extension definitions name; a value not in the list is shown as it is.
 */
class VarVOTest {
	@TempDir
	Path dir;

	/** The lister that the test's extension definitions name. */
	public static class Queues implements IServiceVarOptions {
		public NameValuePairs getOptionList(String optionName, Object editObj, HttpSession session) {
			NameValuePairs nvp = new NameValuePairs();
			nvp.addElement("Inbound queue", "q1");
			nvp.addElement("Outbound queue", "q2");
			return nvp;
		}
	}

	@AfterEach
	void clearFolder() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk("serviceExtensions", true);
	}

	private static VarVO var(String optionName, String value) {
		VarVO vo = new VarVO();
		vo.setExtVar(new ServiceVar(optionName, "20"));
		vo.setVarValue(value);
		return vo;
	}

	@Test
	void showsTheDisplayNameOfTheValueFromTheNamedOptionList() throws Exception {
		Files.write(dir.resolve("serviceExtensions.properties"), ("Queues=" + Queues.class.getName() + "\nSSHRemoteProfiles=" + Queues.class.getName() + "\n").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk("serviceExtensions", true);

		assertEquals("Outbound queue", var("Queues", "q2").getDisplayVarValue());
		assertEquals("q9", var("Queues", "q9").getDisplayVarValue());
		String missingProfile = var("SSHRemoteProfiles", "p7").getDisplayVarValue();
		assertTrue(missingProfile.startsWith("p7 (<font color=red>Profile does not exist"), missingProfile);
	}
}
