package com.zentanor.ewallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentanor.ewallet.R;
import com.zentanor.ewallet.model.History;

import java.util.List;

/**
 * Row adapter for transaction history; every row uses the row_history layout.
 */
public class AdapterHistory extends ArrayAdapter<History> {
	
	protected Context mycontext;
	
	public AdapterHistory (Context context, int textViewResourceId, List<History> objects) {
		super(context, textViewResourceId, objects);
		mycontext = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;

	    // first check to see if the view is null. if so, we have to inflate it.
	    if(v == null) {
	        LayoutInflater vi = LayoutInflater.from(getContext());
	        v = vi.inflate(R.layout.row_history, parent, false);
	    }

	    /*
	     * Recall that the variable position is sent in as an argument to this method.
	     * The variable simply refers to the position of the current object in the list. (The ArrayAdapter
	     * iterates through the list we sent it)
	     * Therefore, r refers to the current History object.
	     */
	    History r = getItem(position);

	    // A null item leaves a recycled row showing whatever it displayed before.
	    if(r != null) {
	        // this is how you obtain a reference to the Views.
	        // these Views exist inside the row_history layout file.
	    	TextView txt_title = v.findViewById(R.id.txt_title);
	    	TextView txt_dateday = v.findViewById(R.id.txt_dateday);
	    	TextView txt_total_amount = v.findViewById(R.id.txt_total_amount);
	        TextView txt_text = v.findViewById(R.id.txt_text);
	        
	        // typ "A" with trxid "7" gives "A (#7)".
	        txt_title.setText(r.gettyp().toString()+" (#"+r.gettrxid()+")");
	        txt_text.setText(r.gettext().toString());
	        // Day and month are shown on two lines.
	        txt_dateday.setText(r.getday().toString()+"\n"+r.getmonth().toString());
	        // Amount "10.00" is shown as "RM10.00".
	        txt_total_amount.setText("RM"+r.gettotal_amount().toString());
	        
	    }

	    // the view must be returned to our activity
	    return v;
	}
}
