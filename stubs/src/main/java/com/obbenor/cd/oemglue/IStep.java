// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

/** A step (copy, submit, run task, run job, disconnect) that a PNode session executes. */
public interface IStep {
}
