/*
 * Callback that receives one SMSObserver.SMS per call.
 */
package com.pelvania.tv2.common;

import com.pelvania.tv2.util.SMSObserver;

public interface CallBack {
    public void call(SMSObserver.SMS sms);
}
