/*
 * Shows each GreetInfo as a list row holding its type and name text. Rows are reused through a
 * ViewHolder stored in the view tag, so the two findViewById calls run only when a row is first
 * inflated.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.luckymoney.R;
import com.branoro.luckymoney.model.GreetInfo;

public class GreetListAdapter extends MdBaseAdapter<GreetInfo> {

    Context context;
    LayoutInflater inflater;
    
    public GreetListAdapter(Context context){
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHold;
        
        if(convertView == null){
        	viewHold = new ViewHolder();
        	// With a null root the layout's own root layout parameters are not used, and the list
        	// supplies its own.
        	convertView = inflater.inflate(R.layout.view_lm_greet_list_item, null);
            viewHold.lm_greet_type = (TextView)convertView.findViewById(R.id.lm_greet_type);
            viewHold.lm_greet_name = (TextView)convertView.findViewById(R.id.lm_greet_name);
            convertView.setTag(viewHold);	
        }else{
        	viewHold = (ViewHolder) convertView.getTag();
        }
        
        GreetInfo info = getItem(position);
        // A null item returns the row as is, without setting either text.
        if (info == null) {
            return convertView;
        }

        viewHold.lm_greet_type.setText(info.getType());
        viewHold.lm_greet_name.setText(info.getName());
        return convertView;
    }
    
    class ViewHolder{
    	TextView lm_greet_type;
    	TextView lm_greet_name;
    }

}
