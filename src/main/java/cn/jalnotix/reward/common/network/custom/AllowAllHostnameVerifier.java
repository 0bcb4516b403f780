/*
 * Hostname check that hands each host and TLS session to the platform's default HttpsURLConnection
 * verifier and returns its answer unchanged.
 */
package cn.jalnotix.reward.common.network.custom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
