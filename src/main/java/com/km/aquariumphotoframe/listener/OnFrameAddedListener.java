/*
 * Callback contract reporting that a frame was added, by integer position.
 */
package com.km.aquariumphotoframe.listener;

public interface OnFrameAddedListener {

    void onFrameAdded(int position);
}
