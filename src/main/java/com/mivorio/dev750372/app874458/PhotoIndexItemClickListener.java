/*
 * Callback that a grid cell uses to ask for the viewer at a zero-based photo index.
 */
package com.mivorio.dev750372.app874458;

public interface PhotoIndexItemClickListener {
    void openPhotoDetail(int index);
}
