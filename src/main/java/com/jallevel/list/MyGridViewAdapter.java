/*
 * Fills a grid with one disabled button per entry of contents and colors each cell by a time-slot
 * code read from listdata. setdata turns a flat grid position into a data row and a slot within
 * that row's "time" string. Positions found in list then get a second background that overrides
 * the first. Every cell is inflated anew on each call.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jallevel.hife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGridViewAdapter extends BaseAdapter{
    Context context;
    String[] contents;//时间序列
    int height;
    private ArrayList<Integer> list;
    int x=0;
    private boolean flag1=true;
    int width;
    int timeslength;
    private List<Map<String, Object>> listdata;
    private LayoutInflater layoutInflater; // 填充器
    /**
     * timess is the number of cells per data row and must be nonzero; listdata needs a row for
     * every block of timess cells.
     */
    public MyGridViewAdapter(Context context,String[] contents,int height,ArrayList<Integer> list,ArrayList<Map<String, Object>> listdata,int timess){
        this.context = context;
        layoutInflater=LayoutInflater.from(context) ;
        this.contents = contents;
        this.height=height;
        this.list=list;
        this.listdata=listdata;
        this.timeslength=timess;
        	}
    @Override
    public int getCount() {
        return contents==null? 0:contents.length;

    }

    @Override
    public Object getItem(int position) {
        return contents!=null && contents.length>position ? contents[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh view and ignores convertView, so no holder is kept.
        View view = View.inflate(context, R.layout.item, null);
        Button btn=(Button) view.findViewById(R.id.img);
        	btn.setEnabled(false);
        	btn.setFocusable(false);
        	btn.setClickable(false);
        boolean flag =setdata(position);
        // A slot without U gets the gridviewbg1 background and its cell is disabled.
        if(!flag){
        	btn.setBackgroundResource(R.drawable.gridviewbg1);
        	view.setEnabled(false);
        	view.setFocusable(false);
        	view.setClickable(false);
        }
        // Positions listed here get gridviewbg, and because this runs after the check above it
        // replaces gridviewbg1.
        for(int i=0;i<list.size();i++){
            if (position==list.get(i)){
            	btn.setBackgroundResource(R.drawable.gridviewbg);
            }
        }
        return view;
    }

    public boolean setdata(int position){
    	
    	// With timeslength 4, position 9 reads row 2, slot 1.
    	int rowIndex=position/timeslength;
        int low=position%timeslength;
        // The class [|] matches a literal pipe, whereas a bare | would be regex alternation; the
        // string needs at least timeslength pieces for every slot index to exist.
        String[] itemArr=listdata.get(rowIndex).get("time")
				.toString().split("[|]");
        
         // Uppercasing makes the test case-insensitive, so U or u anywhere in the piece gives
         // true.
         if(itemArr[low].toUpperCase().indexOf("U")>-1){
        	 return true;
         }
          return false;
         
    }
}
