/*
 * Receives a loaded list with a hasMore flag, or an error code and message.
 */
package com.cf.balalaper.modules.wp3d.detaillist.base;

import java.util.ArrayList;

public interface DetailLoadListener<T> {
    void onLoaded(ArrayList<T> list, boolean hasMore);

    void onError(int code, String msg);
}
