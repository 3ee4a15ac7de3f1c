/* Stand-in for the billing SDK's network details, held by DeviceInfo. */
package com.zensara.sdk.model;

import java.io.Serializable;

public final class NetworkInfo implements Serializable {
}
