/*
 * A list adapter that turns price entries into rows of one text line and a booking icon, reading
 * them either from a list of maps or from a JSON array. The constructor used sets flag, and
 * getCount, getItem and getView each read only the source that flag names. getView reuses rows
 * through a holder kept in the view's tag, so every visible field must be set again on each call.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.hife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class dosportsdtllist extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list;
	/**
	 * setData does not change flag, so data passed later must be of the kind the constructor
	 * chose, or the adapter keeps reading the other field.
	 */
	private int flag=0;//0：list，1：jarray
	private JSONArray jArr;
	
	public dosportsdtllist(Context context, ArrayList<Map<String, Object>> data){
		flag=0;
		this.context=context;
		this.layoutInflater = LayoutInflater.from(context);
		setData(data);
	}
	
	public dosportsdtllist(Context context, JSONArray data){
		flag=1;
		this.context=context;
		this.layoutInflater = LayoutInflater.from(context);
		setData(data);
	}	
	//获得数据
	public List getData(){
		return list;
	}
	
	public JSONArray getDataJSon(){
		return jArr;
	}	
	
	public int getFlag(){
		return flag;
	}

	public void setData(List<Map<String, Object>> list){
		this.list = list;
	}	
	
	public void setData(JSONArray jArr){
		this.jArr = jArr;
	}	
	
	public int getCount() {
		return flag==0 ? list.size() : jArr.length();
	}

	public Object getItem(int position) {
		Object o=null;
		try {
			// getJSONObject throws when the index is out of range or the element is not an object;
			// the exception is logged and null is returned.
			o=flag==0 ? list.get(position) : jArr.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    SportDtlViewHolder viewHolder;
	    
		  if (convertView == null) {
		   convertView = layoutInflater.inflate(R.layout.sportsitemdtllist, null); 
		   viewHolder = new SportDtlViewHolder();
		   viewHolder.sportsitemdtl_info = (TextView) convertView.findViewById(R.id.sportsitemdtl_info);
		   viewHolder.reserve  = (TextView) convertView.findViewById(R.id.reserve);
		   viewHolder.sportsbook  = (ImageView) convertView.findViewById(R.id.sportsbook);
		   // The holder rides on the view's tag so a recycled row skips the findViewById lookups.
		   convertView.setTag(viewHolder);
		  } else {
		   viewHolder = (SportDtlViewHolder) convertView.getTag();
		  }	    
		  
		try {
			if(0==flag){			  
			  // With SHORT_NAME "Court A", PRICE "50" and TAG "按小时", the text reads "Court
			  // A50元/小时"; only the 按 character is stripped from TAG.
			  viewHolder.sportsitemdtl_info.setText( String.format("%s%s元/%s",list.get(position).get("SHORT_NAME").toString(),list.get(position).get("PRICE").toString(),list.get(position).get("TAG").toString().replace("按", "")));
		      if (viewHolder.reserve!=null && list!=null && list.get(position).get("CANBOOK")!=null) {
				String tmpBook=list.get(position).get("CANBOOK").toString();
				// The icon is hidden for an item that cannot be booked and shown again for one
				// that can, so a recycled row shows its own item's state.
				if(String.valueOf(0).equals(tmpBook)){
					//不可预订
					viewHolder.sportsbook.setVisibility(View.INVISIBLE);
				}else if(String.valueOf(1).equals(tmpBook)){
					//可预订
					viewHolder.sportsbook.setVisibility(View.VISIBLE);
				}
			}
			}else{
				  // JSONObject.get throws when a key is missing; the catch below then leaves the
				  // recycled row showing its previous text.
				  viewHolder.sportsitemdtl_info.setText( String.format("%s%s元/%s",jArr.getJSONObject(position).get("SHORT_NAME").toString(),jArr.getJSONObject(position).get("PRICE").toString(),jArr.getJSONObject(position).get("TAG").toString().replace("按", "")));					
				  if (viewHolder.reserve!=null && jArr!=null && jArr.getJSONObject(position).get("CANBOOK")!=null) {
					  String tmpBook=jArr.getJSONObject(position).get("CANBOOK").toString();
						// A CANBOOK other than "0" or "1" leaves the icon as the recycled view had
						// it.
						if(String.valueOf(0).equals(tmpBook)){
							//不可预订
							viewHolder.sportsbook.setVisibility(View.INVISIBLE);
						}else if(String.valueOf(1).equals(tmpBook)){
							//可预订
							viewHolder.sportsbook.setVisibility(View.VISIBLE);
						}
						
					}
			}

		
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return convertView;
	}
}
