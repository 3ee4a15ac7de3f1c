/* Stand-in for the billing SDK's inquiry store: pending inquiries kept as JSON in preferences. */
package com.zensara.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class PendingStore {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public PendingStore(Context context) {
        preferences = context.getSharedPreferences("sdk_pending_inquiries", Context.MODE_PRIVATE);
    }

    public void add(PendingInquiry inquiry) {
        preferences.edit().putString(String.valueOf(inquiry.getRequestId()), gson.toJson(inquiry)).commit();
    }

    public List<PendingInquiry> getAll() {
        List<PendingInquiry> inquiries = new ArrayList<>();
        for (Object json : preferences.getAll().values()) {
            inquiries.add(gson.fromJson((String) json, PendingInquiry.class));
        }
        return inquiries;
    }

    public void remove(Long requestId) {
        preferences.edit().remove(String.valueOf(requestId)).commit();
    }
}
