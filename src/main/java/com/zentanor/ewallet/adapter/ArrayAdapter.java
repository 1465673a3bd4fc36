package com.zentanor.ewallet.adapter;

import com.zentanor.ewallet.model.History;
import com.zentanor.ewallet.view.AdapterHistory;

import org.json.JSONArray;
import org.json.JSONException;

//This File is About Parse JSON File To String variable And Add to Array value Each (ex: id , amount,) For History View Page

public class ArrayAdapter {
  public static AdapterHistory setAdapter(AdapterHistory adapter, String json,String title) throws JSONException {
		JSONArray dataJSONArray = new JSONArray(json);
		if(dataJSONArray.length()>0){
			for (int j = 0; j < dataJSONArray.length(); j++) {
				History Api = new History();
				Api.setid(dataJSONArray.getJSONObject(j).getString("id").toString());		
				Api.setbyy(dataJSONArray.getJSONObject(j).getString("byy").toString());
				Api.setamount(dataJSONArray.getJSONObject(j).getString("amount").toString());
				Api.setsig(dataJSONArray.getJSONObject(j).getString("sig").toString());
				
				Api.settyp(dataJSONArray.getJSONObject(j).getString("typ").toString());
				Api.setcharge(dataJSONArray.getJSONObject(j).getString("charge").toString());
				Api.settm(dataJSONArray.getJSONObject(j).getString("tm").toString());
				Api.settrxid(dataJSONArray.getJSONObject(j).getString("trxid").toString());
				Api.setmsg(dataJSONArray.getJSONObject(j).getString("msg").toString());
				Api.setrefund(dataJSONArray.getJSONObject(j).getString("refund").toString());
				Api.setmonth(dataJSONArray.getJSONObject(j).getString("month").toString());
				Api.setday(dataJSONArray.getJSONObject(j).getString("day").toString());
				Api.setfee(dataJSONArray.getJSONObject(j).getString("fee").toString());
				Api.settotal_amount(dataJSONArray.getJSONObject(j).getString("total_amount").toString());
				Api.settext(dataJSONArray.getJSONObject(j).getString("text").toString());
				 adapter.add(Api);
			}
		}
    return adapter;
  }
}
