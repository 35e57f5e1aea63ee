/*
 * Declares no members beyond those inherited from EndPointDestination.
 */
package com.ibm.b2b.msgintfmk.core;

public interface NewEndPointDestination extends EndPointDestination {

}
