package com.obbenor.woodstock.cdinterop.util;

import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;

/**
 * How messages that remote nodes copy into mailboxes may be extracted: mode "COUNT" (that many
 * times) or "EXTRACTABLE" (yes or no). By default a message is extractable.
 */
public class CDInteropMailboxExtractionPolicy {
	public static final String MODE_COUNT = "COUNT";
	public static final String MODE_EXTRACTABLE = "EXTRACTABLE";

	private final String extractabilityMode;
	private final int extractabilityCount;
	private final boolean extractabilityExtractable;

	public CDInteropMailboxExtractionPolicy() {
		this(MODE_EXTRACTABLE, 0, true);
	}

	public CDInteropMailboxExtractionPolicy(String mode, int count, boolean extractable) {
		this.extractabilityMode = mode;
		this.extractabilityCount = count;
		this.extractabilityExtractable = extractable;
	}

	public String getExtractabilityMode() { return extractabilityMode; }
	public int getExtractabilityCount() { return extractabilityCount; }
	public boolean getExtractabilityExtractable() { return extractabilityExtractable; }

	/** The extractability a new message gets under this policy. */
	public Extractability getExtractability() {
		if (MODE_COUNT.equalsIgnoreCase(extractabilityMode)) {
			return new ExtractableCount(extractabilityCount);
		}
		return new Extractable(extractabilityExtractable);
	}
}
