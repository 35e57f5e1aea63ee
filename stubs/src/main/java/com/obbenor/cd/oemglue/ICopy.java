// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

import com.obbenor.cd.cdjava.ICopyParameterParser;

import java.util.Vector;

/**
 * A copy step. Direction "lcl": the source is local and goes to the remote destination; "rmt": the
 * source is remote and comes to the local destination.
 */
public interface ICopy extends IStep {
	void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
			String compression, String disp, String recordType, Vector restartVector, boolean restart,
			String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
			IConnectionHost host, String sysOpts, ICopyParameterParser parser, String fileNameLabel,
			boolean kill, String xlateTable, boolean autoDetectTerminator);

	void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
			String compression, String disp, String recordType, Vector restartVector, boolean restart,
			String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
			IConnectionHost host, String sysOpts, ICopyParameterParser parser, String fileNameLabel,
			boolean xlate, boolean stripBlanks, boolean vb, boolean kill, String xlateTable,
			boolean autoDetectTerminator);

	void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
			String compression, String disp, String recordType, Vector restartVector, boolean restart,
			String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
			IConnectionHost host, String sysOpts, String dcb, String fileNameLabel, boolean kill,
			String xlateTable);

	void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
			String compression, String disp, String recordType, Vector restartVector, boolean restart,
			String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
			IConnectionHost host, String sysOpts, String dcb, String fileNameLabel, boolean xlate,
			boolean stripBlanks, boolean vb, boolean kill, String xlateTable);

	ICopyStatus getStatus();
}
