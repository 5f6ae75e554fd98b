/*
 * Asked before a result is delivered; false suppresses the post-execute callback.
 */
package com.ericsson.transferline.util.task;

public interface IIsViewActive {
    boolean isViewActive();
}
