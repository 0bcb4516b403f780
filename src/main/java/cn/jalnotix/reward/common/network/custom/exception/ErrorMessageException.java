/*
 * A checked exception that holds nothing beyond its message string.
 */
package cn.jalnotix.reward.common.network.custom.exception;

/**
 * Description: 携带错误信息的异常
 */

public class ErrorMessageException extends Exception {
	public ErrorMessageException(String message) {
		super(message);
	}
}
