// Stand-in for the AppLovin MAX SDK (not served here): one network's answer in a waterfall. getMediatedNetwork()
// is only logged by the callers, so Object stands for the network info type.
package com.applovin.mediation;

import android.os.Bundle;

public interface MaxNetworkResponseInfo {
    Object getMediatedNetwork();

    long getLatencyMillis();

    Bundle getCredentials();

    MaxError getError();
}
