// Stand-in for the host framework's internal view of a call context (com.pelmevel.ycp.japi.util).
package com.pelmevel.ycp.japi.util;

public interface YCPInternalContext {
}
