package com.ibm.b2b.storage.server.provisioner;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for offering the NFS mount points as choices.
 * Value is stored as a String, and can be
 * retrieved only via fromConfig(). Displaying choices just takes a String,
 * so a call to getChoice(ordinal) returns the mount point String as
 * reported by the NfsManager.
 * <p>
 * This means that any other method of getting choices or getting the selected choice will
 * have to account for this behavior.
 *
 */
public class ProvisioningChoiceMountPoint extends AbstractProvisioningChoice<String> {

	private List<String> mountPoints;
	private final NfsManager nfsManager;
	Path defaultChoicePath;
	int defaultChoiceOrdinal;

	public ProvisioningChoiceMountPoint(NfsManager mgr, Path defaultChoicePath) {
		super();
		nfsManager = mgr;
		this.defaultChoicePath = defaultChoicePath;
		defaultChoiceOrdinal = -1;
		refresh();
	}

	@Override
	public void refresh() {
		// Off an OVA the NfsManager is never queried and the choice list stays empty.
		List<String> nfsMountPoints = Collections.<String>emptyList();

		if (OSUtils.isOVA()) {
			nfsMountPoints = nfsManager.getNfsMountPoints();
		}

		mountPoints = Collections.unmodifiableList(nfsMountPoints);

		// Nothing to match against when not on an OVA and no mount points were found.
		if (mountPoints.size() == 0 && !OSUtils.isOVA()) {
			return;
		}

		defaultChoiceOrdinal = -1;
		if (defaultChoicePath == null || mountPoints == null)
			return;

		// The first whitespace-separated token of each entry is the mount path.
		for (int i = 0; i < mountPoints.size(); i++) {
			// For an entry like "/mnt/data nfs ...", tmp[0] is "/mnt/data" and is compared with
			// defaultChoicePath as a Path, not as text.
			String[] tmp = mountPoints.get(i).split("\\s+");
			if (tmp.length > 0 && defaultChoicePath.equals(Paths.get(tmp[0]))) {
				defaultChoiceOrdinal = i;
				break;
			}
		}
	}

	@Override
	public int getDefaultOrdinal() {
		if (defaultChoiceOrdinal != -1)
			return defaultChoiceOrdinal;
		// With no matching default path, a single mount point is picked automatically; zero or
		// several give -1.
		return getChoices().size() == 1 ? 0 : -1;
	}

	@Override
	public List<String> getChoices() {
		return mountPoints;
	}

	@Override
	public int fromConfig(Map<ProvisioningItem, String> config) {
		int result = -1;
		if (ProvisioningItem.NfsMountPoint.hasValue(config)) {
			// Matches against the whole mount point entry string, not only its path token; a
			// stored value not in the list gives -1.
			result = mountPoints.indexOf(config.get(ProvisioningItem.NfsMountPoint));
			return result;
		}
		// Only an unset key falls back to the default.
		return getDefaultOrdinal();
	}

}
