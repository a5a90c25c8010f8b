/*
 * A single-action contract; implementers do their work in execute.
 */
package com.lorvevio.skylinerunner.scene;

public interface Command {
    void execute();
}
