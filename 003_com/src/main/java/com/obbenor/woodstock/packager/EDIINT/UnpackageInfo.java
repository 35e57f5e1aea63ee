package com.obbenor.woodstock.packager.EDIINT;

import java.util.LinkedList;

/** The result of taking a message apart: iStatus 1 done, 0 failed; the outputs (OutputInfo). */
public class UnpackageInfo {
	public int iStatus = 0;
	public LinkedList attachmentList = null;
}
