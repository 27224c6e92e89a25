/*
 * Callback contract reporting a background choice by its integer position.
 */
package com.km.aquariumphotoframe.listener;

public interface OnBackgroundSelectedListener {

    void onBackgroundSelected(int position);
}
