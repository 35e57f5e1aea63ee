// Stand-in for the host platform's constant interface PLTConstants (com.pelmevel.shared.plt); none of its
// constants is read here.
package com.pelmevel.shared.plt;

public interface PLTConstants {
}
