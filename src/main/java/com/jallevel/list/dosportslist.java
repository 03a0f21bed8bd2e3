/*
 * A list adapter that shows venues with name, address, a booking icon, a rating and the distance
 * from a given position to each venue's mapx and mapy coordinates. The first row fills one layout
 * section with its own views and a picture; later rows fill a second section and load no picture.
 * Data comes either as a list of maps or as a JSON array. In JSON mode setData keeps the array's
 * text, and getView converts it to a list from which the row fields are read, while the
 * coordinates still come from the array.
 */
package com.jallevel.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevel.hife.R;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class dosportslist extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list;
	/**
	 * Set by the constructor only; setData leaves it alone, so later data must match the
	 * constructor's kind.
	 */
	private int flag=0;//0：list，1：jarray
	/**
	 * Integer.MAX_VALUE marks "no location"; the distance is then left at 0.
	 */
	private double lon=Integer.MAX_VALUE,lat=Integer.MAX_VALUE;
	private JSONArray jArr;
	private String jStr;

	/**
	 * Leaves list and jArr null, so setData must be called before the adapter is asked for its
	 * count.
	 */
	public dosportslist(Context context, double lon, double lat){
		flag=0;
		this.context=context;
		this.lon=lon;
		this.lat=lat;
		this.layoutInflater = LayoutInflater.from(context);
	}	
	
	public dosportslist(Context context, ArrayList<Map<String, Object>> data, double lon, double lat){
		flag=0;
		this.context=context;
		this.lon=lon;
		this.lat=lat;
		this.layoutInflater = LayoutInflater.from(context);
		setData(data);
	}
	
	public dosportslist(Context context, JSONArray data, double lon, double lat){
		flag=1;
		this.context=context;
		this.lon=lon;
		this.lat=lat;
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
		// Keeps the JSON text so getView can rebuild list from it, and drops the list built from
		// the earlier rows.
		this.jStr=jArr.toString();
		this.list=null;
	}

	public int getCount() {
		// The count comes from whichever source flag names.
		return flag==0 ? list.size() : jArr.length();
	}

	public Object getItem(int position) {
		Object o=null;
		try {
			// A bad index or a non-object element is logged, and null is returned.
			o= flag==0 ? list.get(position) : jArr.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SportViewHolder viewHolder;
	    
		  if (convertView == null) {
		   convertView = layoutInflater.inflate(R.layout.sportsitemlist, null); 
		   viewHolder = new SportViewHolder();
		   viewHolder.name = (TextView) convertView.findViewById(R.id.sportsitemlist_sellername);
		   viewHolder.addr = (TextView) convertView.findViewById(R.id.sportsitemlist_addr);
		   viewHolder.pj = (TextView) convertView.findViewById(R.id.sportsitemlist_pj);
		   viewHolder.jl = (TextView) convertView.findViewById(R.id.sportsitemlist_jl);
		   viewHolder.book   = (ImageView) convertView.findViewById(R.id.sportsitemlist_book);
		   viewHolder.img   = (ImageView) convertView.findViewById(R.id.sportsitemlist_show);
		   
		   viewHolder.name0 = (TextView) convertView.findViewById(R.id.sportsitemlist_sellername0);
		   viewHolder.addr0 = (TextView) convertView.findViewById(R.id.sportsitemlist_addr0);
		   viewHolder.pj0 = (TextView) convertView.findViewById(R.id.sportsitemlist_pj0);
		   viewHolder.jl0 = (TextView) convertView.findViewById(R.id.sportsitemlist_jl0);
		   viewHolder.book0   = (ImageView) convertView.findViewById(R.id.sportsitemlist_book0);
		   viewHolder.lay1  = (LinearLayout) convertView.findViewById(R.id.sportsitemlist_state1);
		   viewHolder.lay2  = (LinearLayout) convertView.findViewById(R.id.sportsitemlist_state2);
		   // The holder goes in the tag so recycled rows skip the lookups; the views of both
		   // sections exist in every row.
		   convertView.setTag(viewHolder);
		  } else {
		   viewHolder = (SportViewHolder) convertView.getTag();
		  }
		  
		  double lat2=0,lon2=0;
	    if(flag==0){
	    	// mapx is read as longitude and mapy as latitude, in degrees as passed to
	    	// distanceBetween.
	    	lon2=Double.parseDouble(list.get(position).get("mapx").toString());
	    	lat2=Double.parseDouble(list.get(position).get("mapy").toString());
		}else{
			try {
				  lon2=Double.parseDouble(jArr.getJSONObject(position).get("mapx").toString());
				  lat2=Double.parseDouble(jArr.getJSONObject(position).get("mapy").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			    	
		}
	    
	    float[] results = new float[1];  
	    double jl=0;
	    if (this.lat!=Integer.MAX_VALUE) {
		    // The adapter's own position is divided by 100000 while the item's is not, so a lat of
		    // 3990000 means 39.9 degrees; results[0] is the distance in metres.
		    Location.distanceBetween(this.lat/100000,this.lon/100000,lat2,lon2,results); 
		    jl=results[0];	    	
		}
	    //保留2位小数
	    DecimalFormat df =new DecimalFormat("#.00");
	    // Metres become kilometres with two decimals: 1234 m gives "1.23", and with no position jl
	    // stays 0, which "#.00" prints as ".00".
	    String str=df.format(jl/1000);
	    
	    //保留1位小数
	    Double rating=9.8;
	    DecimalFormat df2 =new DecimalFormat("#.0");
	    // Every row gets the same rating, which formats as "9.8".
	    String s=df2.format(rating);
	    // The locale's decimal separator, which is a comma in some locales.
	    String dot=String.valueOf(df2.getDecimalFormatSymbols().getDecimalSeparator());
	    
	    Spannable span = new SpannableString(s);

	    // Integer part at 20dp; the spans split s at its decimal separator.
	    span.setSpan(new AbsoluteSizeSpan(dip2px(20)), 0, s.indexOf(dot),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	    // The whole rating is orange; the next two spans shrink the separator and fraction to 15dp
	    // and raise them, so "9" stays large and ".8" sits small and high.
	    span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 0, s.length(),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    span.setSpan(new AbsoluteSizeSpan(dip2px(15)), s.indexOf(dot), s.length(),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    span.setSpan(new SuperscriptSpan(), s.indexOf(dot), s.length(),
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
		  // setData(JSONArray) sets list to null, so the first row drawn afterwards rebuilds it
		  // from jStr; in list mode jArr is null and neither rebuild runs.
		  if (list==null&&jArr!=null&&jArr.length()>0) {
			  list = HttpGetWebService.getList(jStr);
			}
			
			// The list is also rebuilt when the array has more rows than the list.
			if (list!=null&&jArr!=null&&jArr.length()>list.size()) {
				  list = HttpGetWebService.getList(jStr);
			}	  
			  
		if(flag==1){
			// Row 0 shows section lay1 and hides lay2, and other rows do the reverse; since each
			// call sets both, a recycled view always ends in the right state.
			if(position==0){
				 if (viewHolder.name0!=null && list.get(position).get("name")!=null) {
					viewHolder.name0.setText(list.get(position).get("name").toString());
				}
			     if (viewHolder.addr!=null && list.get(position).get("addr")!=null) {
					viewHolder.addr0.setText(list.get(position).get("addr").toString());
				}
			     if (viewHolder.book0!=null && list.get(position).get("canbook")!=null) {
			    	 // canbook is parsed as an integer: 1 shows the icon and any other number
			    	 // hides it.
			    	 viewHolder.book0.setVisibility(Integer.parseInt(list.get(position).get("canbook").toString())==1? View.VISIBLE : View.INVISIBLE);
				}
			     viewHolder.lay1.setVisibility(View.VISIBLE);
			     viewHolder.lay2.setVisibility(View.GONE);
				 viewHolder.pj0.setText(span);
				 viewHolder.jl0.setText(str+"km");
  	    	       // A missing index_img key counts as no picture.
  	    	       final String theImgURL = list.get(position).get("index_img") == null ? "" : list.get(position).get("index_img").toString();
  	    	       // The tag is set even when the URL is empty, so a callback still pending for an
  	    	       // earlier item no longer matches.
  	    	       viewHolder.img.setTag(theImgURL);
  	    	       if(!"".equals(theImgURL))
  	    	       {
  	    	        DownSportImage sportImage = new DownSportImage(theImgURL);
  	    	        // The callback writes only if the holder still shows this item's picture; a
  	    	        // recycled view may by then show another item.
  	    	        sportImage.loadImage(new DownSportImage.SportImageCallBack() {
  					@Override
  					public void getSportDrawable(Drawable drawable) {
  	                    if (theImgURL.equals(viewHolder.img.getTag()))
  	                    viewHolder.img.setImageDrawable(drawable);
  	            }
  	      });
  	    }						
				
			}else{
				 // Rows after the first load no picture.
				 if (viewHolder.name!=null && list.get(position).get("name")!=null) {
					viewHolder.name.setText(list.get(position).get("name").toString());
				}
			     if (viewHolder.addr!=null && list.get(position).get("addr")!=null) {
					viewHolder.addr.setText(list.get(position).get("addr").toString());
				}
			     if (viewHolder.book!=null && list.get(position).get("canbook")!=null) {
			    	 viewHolder.book.setVisibility(Integer.parseInt(list.get(position).get("canbook").toString())==1? View.VISIBLE : View.INVISIBLE);
				}	
			     viewHolder.lay1.setVisibility(View.GONE);
			     viewHolder.lay2.setVisibility(View.VISIBLE);

				 viewHolder.pj.setText(span);
				 viewHolder.jl.setText(str+"km");
		 }			
	}else{
		// List mode follows the same layout rules as above, with any failure caught and logged
		// below.
		try {
			if(position==0){
				   if (viewHolder.name0!=null && list.get(position).get("name")!=null) {
						viewHolder.name0.setText(list.get(position).get("name").toString());
					}
				    if (viewHolder.addr0!=null && list.get(position).get("addr")!=null) {
					viewHolder.addr0.setText(list.get(position).get("addr").toString());
				}
				    if (viewHolder.book0!=null && list.get(position).get("canbook")!=null) {
				    	 viewHolder.book0.setVisibility(Integer.parseInt(list.get(position).get("canbook").toString())==1? View.VISIBLE : View.INVISIBLE);
					}
				    viewHolder.lay1.setVisibility(View.VISIBLE);
				    viewHolder.lay2.setVisibility(View.GONE);
					viewHolder.pj0.setText(span);
					viewHolder.jl0.setText(str+"km");
					// The picture URL comes from jArr rather than list; if reading it throws, the
					// catch below is reached after the text fields are already set.
					String theImgURL = jArr.getJSONObject(position).get("index_img").toString();
					if(!"".equals(theImgURL))
					{
					 DownSportImage sportImage = new DownSportImage(theImgURL);
				        sportImage.loadImage(new DownSportImage.SportImageCallBack() {
							@Override
							public void getSportDrawable(Drawable drawable) {
		                    viewHolder.img.setImageDrawable(drawable);
		            }
		      });
					}					
				}else{
					 if (viewHolder.name!=null && list.get(position).get("name")!=null) {
							viewHolder.name.setText(list.get(position).get("name").toString());
						}
					    if (viewHolder.addr!=null && list.get(position).get("addr")!=null) {
						viewHolder.addr.setText(list.get(position).get("addr").toString());
					}
					    if (viewHolder.book!=null && list.get(position).get("canbook")!=null) {
					    	 viewHolder.book.setVisibility(Integer.parseInt(list.get(position).get("canbook").toString())==1? View.VISIBLE : View.INVISIBLE);
						}
					    viewHolder.lay1.setVisibility(View.GONE);
					    viewHolder.lay2.setVisibility(View.VISIBLE);
						viewHolder.pj.setText(span);
						viewHolder.jl.setText(str+"km");
			    }	
		} catch (Exception e) {
			// Failures are only logged, and the view is returned with whatever fields were set.
			e.printStackTrace();
		}	
	 }

		return convertView;
	}
	
	//dp转px
	public int dip2px(float dpValue) {

	        // Scales dp by display density and adds 0.5 so the cast rounds: 15dp at density 2.75
	        // gives 41.25 + 0.5 = 41.75, which is cast to 41.
	        final float scale = context.getResources().getDisplayMetrics().density;

	        return (int) (dpValue * scale + 0.5f);

	}
}
