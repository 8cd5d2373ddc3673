/* Stand-in for the NetworkBench (tingyun) APM agent: the agent's WebViewClient base; a plain WebViewClient. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
