/*
 * Callback for the three outcomes of a share: success, failure, cancel.
 */
package com.iqiyi.zy.Interface;

public interface IShareListener {
    void onShareSuccess();
    void onShareFail();
    void onShareCancel();
}
