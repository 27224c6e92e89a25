package com.km.aquariumphotoframe.crop;

/**
 * An image of an IImageList.
 */
public interface IImage {
}
