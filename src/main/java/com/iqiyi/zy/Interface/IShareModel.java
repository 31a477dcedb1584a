/*
 * Supplies the link, image URL, title, text and drawable for sharing.
 */
package com.iqiyi.zy.Interface;

public interface IShareModel {
    String getActionUrl();
    String getImgUrl();
    String getTitle();
    String getContent();
    int getDrawableId();
}
