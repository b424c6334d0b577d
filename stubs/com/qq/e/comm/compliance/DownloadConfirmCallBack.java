// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
