// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// purposes for which websites share their records.
package org.jalvoNix;

public enum SharingOption {
	REPORTING, PEER_REVIEW, VERIFICATION, DATA_FLOW, MODERATION
}
