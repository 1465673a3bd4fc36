/*
 * Turns a JSON array text into History records for the history list: each element is read key by
 * key through getString, copied into a new History and appended to the given AdapterHistory, which
 * is then returned.
 */
package com.zentanor.ewallet.adapter;

import com.zentanor.ewallet.model.History;
import com.zentanor.ewallet.view.AdapterHistory;

import org.json.JSONArray;
import org.json.JSONException;

//This File is About Parse JSON File To String variable And Add to Array value Each (ex: id , amount,) For History View Page

public class ArrayAdapter {
  public static AdapterHistory setAdapter(AdapterHistory adapter, String json,String title) throws JSONException {
		// Text that is not a JSON array, such as the "ERROR" string the request classes return on
		// failure, makes this constructor throw JSONException before anything is added.
		JSONArray dataJSONArray = new JSONArray(json);
		if(dataJSONArray.length()>0){
			for (int j = 0; j < dataJSONArray.length(); j++) {
				History history = new History();
				// Each element must hold all fifteen keys; a missing key throws JSONException
				// mid-loop, leaving the earlier elements already added to the adapter.
				history.setid(dataJSONArray.getJSONObject(j).getString("id").toString());		
				history.setbyy(dataJSONArray.getJSONObject(j).getString("byy").toString());
				history.setamount(dataJSONArray.getJSONObject(j).getString("amount").toString());
				history.setsig(dataJSONArray.getJSONObject(j).getString("sig").toString());
				
				history.settyp(dataJSONArray.getJSONObject(j).getString("typ").toString());
				history.setcharge(dataJSONArray.getJSONObject(j).getString("charge").toString());
				history.settm(dataJSONArray.getJSONObject(j).getString("tm").toString());
				history.settrxid(dataJSONArray.getJSONObject(j).getString("trxid").toString());
				history.setmsg(dataJSONArray.getJSONObject(j).getString("msg").toString());
				history.setrefund(dataJSONArray.getJSONObject(j).getString("refund").toString());
				history.setmonth(dataJSONArray.getJSONObject(j).getString("month").toString());
				history.setday(dataJSONArray.getJSONObject(j).getString("day").toString());
				history.setfee(dataJSONArray.getJSONObject(j).getString("fee").toString());
				history.settotal_amount(dataJSONArray.getJSONObject(j).getString("total_amount").toString());
				history.settext(dataJSONArray.getJSONObject(j).getString("text").toString());
				 adapter.add(history);
			}
		}
    // The adapter passed in is the one returned, so an empty array "[]" hands it back unchanged.
    return adapter;
  }
}
