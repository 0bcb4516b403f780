/*
 * An IOException subtype built from a message string alone.
 */
package cn.jalnotix.reward.common.network.custom.exception;

import java.io.IOException;

public class VerifyErrorException extends IOException {
	public VerifyErrorException(String message) {
		super(message);
	}
}
