package com.km.aquariumphotoframe.listener;

public interface OnImageSelectedListener {

    /**
     * Callback fired when an image is selected, passing the chosen crop shape.
     */
    public void onImageSelected(int shape);
}
