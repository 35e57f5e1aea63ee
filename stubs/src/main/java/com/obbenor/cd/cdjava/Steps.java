// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import com.obbenor.cd.oemglue.IConnectionHost;
import com.obbenor.cd.oemglue.ICopy;
import com.obbenor.cd.oemglue.ICopyStatus;
import com.obbenor.cd.oemglue.IRunjob;
import com.obbenor.cd.oemglue.IRunjobStatus;
import com.obbenor.cd.oemglue.IRuntask;
import com.obbenor.cd.oemglue.IRuntaskStatus;
import com.obbenor.cd.oemglue.IStep;
import com.obbenor.cd.oemglue.ISubmit;

import java.util.Vector;

/** The steps a PNode session executes; they hold their parameters and, once run, their status. */
class Steps {

	static class Copy implements ICopy {
		boolean set;
		String source, destination, direction, disp, fromCodePage, toCodePage;
		boolean binary;
		IConnectionHost host;
		CDStatus status;

		private void set(String source, String destination, String direction, boolean binary, String disp,
				String fromCodePage, String toCodePage, IConnectionHost host) {
			this.set = true;
			this.source = source;
			this.destination = destination;
			this.direction = direction;
			this.binary = binary;
			this.disp = disp;
			this.fromCodePage = fromCodePage;
			this.toCodePage = toCodePage;
			this.host = host;
		}

		public void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
				String compression, String disp, String recordType, Vector restartVector, boolean restart,
				String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
				IConnectionHost host, String sysOpts, ICopyParameterParser parser, String fileNameLabel,
				boolean kill, String xlateTable, boolean autoDetectTerminator) {
			set(source, destination, direction, binary, disp, fromCodePage, toCodePage, host);
		}

		public void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
				String compression, String disp, String recordType, Vector restartVector, boolean restart,
				String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
				IConnectionHost host, String sysOpts, ICopyParameterParser parser, String fileNameLabel,
				boolean xlate, boolean stripBlanks, boolean vb, boolean kill, String xlateTable,
				boolean autoDetectTerminator) {
			set(source, destination, direction, binary, disp, fromCodePage, toCodePage, host);
		}

		public void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
				String compression, String disp, String recordType, Vector restartVector, boolean restart,
				String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
				IConnectionHost host, String sysOpts, String dcb, String fileNameLabel, boolean kill,
				String xlateTable) {
			set(source, destination, direction, binary, disp, fromCodePage, toCodePage, host);
		}

		public void setParms(String source, String destination, String direction, String checkPoint, boolean binary,
				String compression, String disp, String recordType, Vector restartVector, boolean restart,
				String fromCodePage, String toCodePage, String sourceSysOpts, String destinationSysOpts,
				IConnectionHost host, String sysOpts, String dcb, String fileNameLabel, boolean xlate,
				boolean stripBlanks, boolean vb, boolean kill, String xlateTable) {
			set(source, destination, direction, binary, disp, fromCodePage, toCodePage, host);
		}

		public ICopyStatus getStatus() {
			return status;
		}

		public String toString() {
			return "copy " + direction + " " + source + " -> " + destination + " disp=" + disp + " binary=" + binary;
		}
	}

	static class Submit implements ISubmit {
		boolean set;
		String processFile, processParms, userId, password;

		public void setParms(String processFile, String processParms, boolean local, IConnectionHost host,
				String userId, String password, String newPassword) {
			this.set = true;
			this.processFile = processFile;
			this.processParms = processParms;
			this.userId = userId;
			this.password = password;
		}
	}

	static class Runtask implements IRuntask {
		String program, sysOpts;
		CDStatus status;

		public void setParms(String program, String sysOpts) {
			this.program = program;
			this.sysOpts = sysOpts;
		}

		public IRuntaskStatus getStatus() {
			return status;
		}
	}

	static class Runjob implements IRunjob {
		String sysOpts;
		CDStatus status;

		public void setParms(String sysOpts) {
			this.sysOpts = sysOpts;
		}

		public IRunjobStatus getStatus() {
			return status;
		}
	}

	static class Disconnect implements IStep {
	}
}
