/*
 * Event constants; the single value marks an image that has finished loading.
 */
package com.garritix.brother.brotheraides.constant;

public enum Event {


    IMAGE_LOADER_SUCCESS,//图片加载成功


}
