package com.pelvania.tv2.util;

import com.pelvania.tv2.common.LoadDataFromServer;

/** The carrier's order page for a mobile number, from the billing server. */
public class SpPayWebTest {
	public String web(String mobile) {
		// The number is appended as is; doget gives "" on any failure.
		return LoadDataFromServer.doget(Constants.URL_PAY_ORDER + mobile);
	}
}
