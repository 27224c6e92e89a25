package com.km.aquariumphotoframe.listener;

public interface OnImageSelectedListener {

    /**
     * Callback fired when an image is selected, passing its int tag.
     */
    public void onImageSelected(int tag);
}
