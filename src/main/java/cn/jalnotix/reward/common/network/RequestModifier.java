/*
 * Hook applied to every outgoing Retrofit request; returning null keeps the original.
 */
package cn.jalnotix.reward.common.network;

import okhttp3.Request;

public interface RequestModifier {
    Request prepareRequest(Request request);
}
