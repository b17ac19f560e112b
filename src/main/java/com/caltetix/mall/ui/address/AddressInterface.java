/*
 * Callback contract for address requests: success with list, failure with message, then
 * completion.
 */
package com.caltetix.mall.ui.address;

import java.util.List;

public class AddressInterface {

    public interface AddressRequest {

        void onSuccess(int code, List<AddressInfo> data);

        void onFailure(int code, String error_msg);

        void onComplete();
    }

}
