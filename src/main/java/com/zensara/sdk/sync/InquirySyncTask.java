/*
 * Re-queries every stored pending inquiry in the background, then, back on the UI thread, handles
 * the finished ones and reschedules itself. queryInquiries fills results and tokens, both keyed by
 * result id, and sets total. handleResults runs the interpreter and any notification for each
 * finished result, removes it from the store and counts completed. Comparing total with completed
 * decides whether the alarm for the same intent is set again or cancelled.
 */
package com.zensara.sdk.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zensara.sdk.storage.PendingInquiry;
import com.zensara.sdk.storage.PendingStore;
import com.zensara.sdk.service.InquiryService;
import com.zensara.sdk.util.InterpreterRunner;
import com.zensara.sdk.util.NotificationUtil;
import com.zensara.sdk.util.SdkConstants;
import com.zensara.sdk.model.InquiryResult;
import com.zensara.sdk.model.PaymentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries the stored pending inquiries and handles their results.
 * Schedules an alarm for the next check while some remain unfinished.
 */
public class InquirySyncTask extends AsyncTask<String, Void, String> {

	/**
	 * total counts stored inquiries queried and completed counts finished ones handled, so total
	 * above completed means some remain pending.
	 */
	private int total = 0, completed = 0;
	private Context context;
	private Intent intent;
	
	@Override
	protected String doInBackground(String... params) {
		return queryInquiries(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResults(result);
	}
	
	private ArrayList<InquiryResult> results;
	/**
	 * Maps each finished result's id to its pending entry's token, which handleResults reads back.
	 */
	private Map<Long, String> tokens;
	private PendingStore store = null;
	
	public InquirySyncTask(Context context, Intent intent) {
		this.results = new ArrayList<InquiryResult>();
		this.tokens = new HashMap<Long, String>();
		this.context = context;
		this.intent = intent;
	}
	
	protected String queryInquiries(String... args) {
		store = new PendingStore(context);
		List<PendingInquiry> pendings = store.getAll();
		if (pendings != null && pendings.size() > 0) {
			total = pendings.size();
			for (PendingInquiry pending: pendings) {
				InquiryResult result = InquiryService.getInstance(pending.getServiceType()).inquire(pending.getRequestId(), pending.getRequestData());
				// Results that are still pending are skipped here, so they stay in the store for
				// the next run.
				if (result.isPending() == false) {
					results.add(result);
					tokens.put(result.getId(), pending.getToken());
				}
			}
		}
		return null;
	}
	
	protected void handleResults(String result) {
		super.onPostExecute(result);
		String token;
		
		if (results != null && results.size() > 0) {
			for (InquiryResult inquiryResult: results) {
				PaymentInfo info = inquiryResult.toSnapshot();
				// The lookup relies on the snapshot keeping the result's id; without a non-empty
				// token the result is still removed but not interpreted or notified.
				token = tokens.get(info.getId());
				if (token != null && token.length() > 0) {
					InterpreterRunner.runInterpreterByName(info, token);
					if (inquiryResult.hasNotification()) {
						if (inquiryResult.isSuccess()) // success true
							NotificationUtil.showNotification(context, inquiryResult.getTitle(), inquiryResult.getMessage(), false);
						else
							NotificationUtil.showNotification(context, inquiryResult.getTitle(), inquiryResult.getMessage(), true);
					}
				}
				store.remove(info.getId()); // remove from queue
				completed++;
			}
		}
		
		// The same context, request code 0 and intent give the same PendingIntent, so set replaces
		// any earlier alarm and cancel removes it.
		PendingIntent service = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// If nothing is stored, both counts stay 0 and the alarm is cancelled; with 3 stored and 2
		// finished, 3 > 2 schedules another check.
		if (total > completed) {
			 // Check again later while some inquiries are still unfinished.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SdkConstants.connectTimeout, service);
		} else if (service != null){
			am.cancel(service);
		}
	}
}
