/* Stand-in for the billing SDK's payment callback: a(result) on the result, b(result) on close. */
package com.zensara.sdk.c;

import com.zensara.sdk.model.b;

public interface a {
    void a(b result);

    void b(b result);
}
