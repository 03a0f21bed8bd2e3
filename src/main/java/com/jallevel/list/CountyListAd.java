/*
 * Lists the objects of a JSONArray, one row per element showing its LOCAL_NAME value. Rows are
 * reused through a CountryDtlViewHolder stored in each view's tag.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallevel.hife.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountyListAd extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private JSONArray jArr;
    
    public JSONArray getDataJSon(){
    	return jArr ;
    }
    /**
     * Swaps the array only; the list redraws from it once notifyDataSetChanged is called.
     */
    public void  setData(JSONArray thejArr){
    	jArr=thejArr;
    }
    public CountyListAd (Context context,JSONArray jArr) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        setData(jArr);
    }

    @Override
    public int getCount() {
    	// jArr must not be null.
    	return jArr.length();
    }

    @Override
    public Object getItem(int position) {
    	// An index out of range, or an element that is not an object, gives null.
    	JSONObject theObj=null;
    	try { 
    		theObj=jArr.getJSONObject(position);  
    	} catch (Exception e) { 
    	     e.printStackTrace(); 
    	   }
        return theObj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
        	convertView = this.layoutInflater.inflate(R.layout.popwinquerytxt, null);
        	CountryDtlViewHolder  viewHolder = new CountryDtlViewHolder();
        	viewHolder.countryitem = (TextView)convertView.findViewById(R.id.countryitem);
            convertView.setTag(viewHolder);
        }
        CountryDtlViewHolder  viewHolder = (CountryDtlViewHolder) convertView.getTag();
        // A missing LOCAL_NAME prints the stack trace and leaves the row's previous text.
        try{
        	viewHolder.countryitem.setText(jArr.getJSONObject(position).get("LOCAL_NAME").toString());
        }catch (Exception e) { 
   	         e.printStackTrace(); 
   	    }
        
        return convertView;
    }

}
