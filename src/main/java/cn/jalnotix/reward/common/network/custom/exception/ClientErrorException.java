/*
 * An IOException that carries a numeric error code and an optional JSON payload along with its
 * message; errMessage returns the same text that the constructor passes to the superclass.
 */
package cn.jalnotix.reward.common.network.custom.exception;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Description: 客户端错误
 */

public class ClientErrorException extends IOException {
	private final int mErrCode;
	private final JSONObject mErrData;

	public ClientErrorException(int errCode, String errMsg, JSONObject errData){
		super(errMsg);
		mErrCode = errCode;
		mErrData = errData;
	}

	public int errCode() {
		return mErrCode;
	}

	public String errMessage() {
		return getMessage();
	}

	public JSONObject errData() {
		return mErrData;
	}
}
