/*
 * Adapts a list of maps into birthday rows that show NAME and BIRTHDAY_MD, each with a panel
 * holding an editable greeting that is hidden at bind. One click listener of each kind serves
 * every row and finds its row's Holder from the tapped view's tag: one toggles the panel, one
 * cycles the greeting through listComment by a shared index, and one sends. Sending goes through
 * showsrww, which refuses the user's own id and any recipient already in thetanmuList or temlist.
 * It then posts a JSON greeting asynchronously and records the recipient in temlist on a success
 * reply. The viewHolder1 field is the state these paths share.
 */
package com.jallevel.list;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.communication.IPostJsonTask;
import com.jallevel.communication.PostAsyncJsonTask;
import com.jallevel.hife.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrithdayGameslist  extends BaseAdapter  {
	private Context context;
    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> list;
    private List<Map<String, Object>> listComment;
    private List<Map<String, Object>> thetanmuList;
    /**
     * Shared by all rows: getView points it at the row being bound and each listener points it at
     * the tapped row. showsrww reads the greeting from it, so it depends on listenersend having
     * set it first.
     */
    Holder viewHolder1=new Holder();
    /**
     * z1, login1, ToUsername1 and typename1 hold the UTF-8 URL-encoded values that showsrww puts
     * into the request.
     */
    String z1;
    String login1;
    String ToUsername1;
    String typename1;
    /**
     * A single toggle for every row's panel; rebinding views does not reset it.
     */
    private boolean flag=true;
    /**
     * The sender's id: it is sent as FromUserID and compared with the recipient to block greetings
     * to oneself.
     */
    private String userid="";
    private String userId="";
    private String username="";
    private String loginname="";
    MediaPlayer med;
    /**
     * Recipient ids, as strings, that got a success reply while this adapter lives; a later send
     * to any of them is refused.
     */
    private List<String> temlist;
	/**
	 * Keeps the given lists by reference: list gives the rows, listComm the canned greetings, and
	 * thetanmu the greetings already sent, whose ToUserID values block repeats.
	 */
	public BrithdayGameslist(Context context,ArrayList<Map<String, Object>> list,String useid,String username,String userId,String loginname,
			List<Map<String, Object>> listComm,List<Map<String, Object>> thetanmu) {
		super();
		this.context=context;
		layoutInflater = LayoutInflater.from(context);
		this.userid=useid;
		this.username=username;
		this.loginname=loginname;
		this.userId=userId;
		this.listComment=listComm;
		this.thetanmuList=thetanmu;
		temlist=new ArrayList<String>();
		this.list = list;
	}
	String zhufuyu1;
	/**
	 * Index of the current canned greeting, shared by all rows: getView writes that entry into
	 * every row it binds, and listenerchange advances it.
	 */
	int thislista=0;
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null){
        	// On first use the view is inflated and each clickable child is tagged with the
        	// holder, so the shared listeners can find their row.
        	convertView = this.layoutInflater.inflate(R.layout.itembirthdaylist, null);
        	viewHolder1 = new Holder();
        	viewHolder1.shenritishi = (TextView)convertView.findViewById(R.id.shenritishi);
        	viewHolder1.shenritidate=(TextView)convertView.findViewById(R.id.shenritidate);
        	viewHolder1.songzhufu=(ImageView)convertView.findViewById(R.id.songzhufu);
        	viewHolder1.change=(ImageView)convertView.findViewById(R.id.change);
        	viewHolder1.huisesongzhufu=(ImageView)convertView.findViewById(R.id.huisesongzhufu);
        	viewHolder1.send=(ImageView)convertView.findViewById(R.id.send);
        	viewHolder1.showlayout=(LinearLayout)convertView.findViewById(R.id.itemid);
        	viewHolder1.zhufuyu=(EditText)convertView.findViewById(R.id.zhufuyu);
        	viewHolder1.showlayout.setVisibility(View.GONE);
        	viewHolder1.songzhufu.setTag(viewHolder1);
        	viewHolder1.send.setTag(viewHolder1);
        	viewHolder1.change.setTag(viewHolder1);
        	viewHolder1.zhufuyu.setTag(viewHolder1);
        	convertView.setTag(viewHolder1);
        } else {
        	// A recycled view reuses its holder and hides the panel again, so a panel opened for
        	// an earlier row does not show on this one.
        	viewHolder1 = (Holder)convertView.getTag();
        	convertView.setTag(viewHolder1);
        	viewHolder1.showlayout.setVisibility(View.GONE);
        }
		// The panel tag and nowPos follow the row the view shows now, recycled or not.
		viewHolder1.showlayout.setTag(position);
		viewHolder1.nowPos = position;
		// A missing NAME or BIRTHDAY_MD leaves whatever text a recycled view showed before.
		if(viewHolder1.shenritishi!=null && list.get(position)!=null&& list.get(position).get("NAME")!=null){
			viewHolder1.shenritishi.setText(list.get(position).get("NAME").toString());    
		}
		if(viewHolder1.shenritidate!=null && list.get(position)!=null&&list.get(position).get("BIRTHDAY_MD")!=null){
			viewHolder1.shenritidate.setText(list.get(position).get("BIRTHDAY_MD").toString());
		}
		// An empty listComment leaves the greeting empty.
		if(viewHolder1.zhufuyu!=null && (listComment!=null)&&!listComment.isEmpty()&&listComment.get(thislista).get("Comment")!=null){
			viewHolder1.zhufuyu.setText(listComment.get(thislista).get("Comment").toString());	
		}
		// The same three listener objects go on every row; the tags set above tell the rows apart.
		viewHolder1.songzhufu.setOnClickListener(listener);
		viewHolder1.change.setOnClickListener(listenerchange);
		viewHolder1.send.setOnClickListener(listenersend);
		return convertView;	
	}
	View.OnClickListener listenerchange=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Retargets the shared holder at the tapped row, as listenersend does.
			viewHolder1 = (Holder)arg0.getTag();
			// Without canned greetings there is nothing to change to.
			if (listComment == null || listComment.isEmpty()) {
				return;
			}
			// The index wraps around: with three greetings it runs 1, 2, then back to 0.
			thislista++;
			if (thislista>= listComment.size()) {
	        	thislista=0;  
		    }
	    // Writes into the tapped row's editor.
	    if (viewHolder1.zhufuyu!= null)  {
		    if((listComment.get(thislista).get("Comment"))!=null){
	            viewHolder1.zhufuyu.setText(listComment.get(thislista).get("Comment").toString());	
	            }
	       }        
	     }
	  };
	View.OnClickListener listenersend=new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {
	viewHolder1 = (Holder)arg0.getTag();
	// The row needs a NAME and an ID that Integer.valueOf can parse, or this throws.
	showsrww(Integer.valueOf(list.get(viewHolder1.nowPos).get("ID").toString()),list.get(viewHolder1.nowPos).get("NAME").toString());
    // The sound plays on every tap, even when showsrww refused the send.
    med=MediaPlayer.create(context, R.raw.xinxifachu);
    med.start();
		}
	};
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			viewHolder1= (Holder)v.getTag();
			// flag is one toggle shared by all rows. The tag and nowPos are set together at
			// each bind and so always match, which means each click simply flips the panel
			// opposite to the previous click, whichever row it came from.
			if(flag){
				if(String.valueOf(viewHolder1.nowPos).equals(viewHolder1.showlayout.getTag().toString())){
             		viewHolder1.showlayout.setVisibility(View.VISIBLE);		
           		}else{
           			viewHolder1.showlayout.setVisibility(View.GONE);
           		}	
			   }else{
				if(String.valueOf(viewHolder1.nowPos).equals(viewHolder1.showlayout.getTag().toString())){
					viewHolder1.showlayout.setVisibility(View.GONE);
					 }else{
						 viewHolder1.showlayout.setVisibility(View.VISIBLE); 	
					 }	 
			     }
		      flag=!flag;
		}
	};
	/**
	 * Sends a greeting to toUserid unless it is the sender or is already in thetanmuList or
	 * temlist; each refusal shows a toast and returns.
	 */
	public void showsrww(final int toUserid,String ToUsername){
	String typpecode="0";
	String typename="生日慰问";
	zhufuyu1=viewHolder1.zhufuyu.getText().toString();
	// Ids are compared as strings, so userid "12" and toUserid 12 count as the same person.
	if(!userid.toString().equals(String.valueOf(toUserid))){
		// thetanmuList must be non-null, and each of its entries must hold ToUserID.
		for(int i=0;i< thetanmuList.size();i++){	
			if(thetanmuList.get(i).get("ToUserID").toString().equals(String.valueOf(toUserid))){
				Toast.makeText(context, "你已经送过祝福了，不能在送", 2).show();
				   return;  
				}
			}
		for(int j=0; j< temlist.size();j++){  
			if(temlist.get(j).equals(String.valueOf(toUserid))){
				Toast.makeText(context, "你已经送过祝福了，不能在送", 2).show();
				return;        
			}
		}
		 // Text values are URL-encoded before they go into the JSON, while both ids go in as they
		 // are.
		 try {
	           z1 = URLEncoder.encode(zhufuyu1, "utf-8");
	           login1=URLEncoder.encode(loginname, "utf-8");
	           typename1=URLEncoder.encode(typename, "utf-8");
	           ToUsername1=URLEncoder.encode(ToUsername, "utf-8");
	       } catch (UnsupportedEncodingException e) {
	           e.printStackTrace();
	       }
		JSONObject json = new JSONObject();
		try {
			json.put("FromUserID", userid);
			json.put("FromUserName", login1);
			json.put("ToUserID", toUserid);
			json.put("ToUserName", ToUsername1);
			// TypeCode is always "0", and Mark, Display and Status are always 1.
			json.put("TypeCode", typpecode);
			json.put("TypeName", typename1);
			json.put("Comment",z1);
			json.put("Mark", 1);
			json.put("Display", 1);
			json.put("Status", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostAsyncJsonTask task=new PostAsyncJsonTask(new IPostJsonTask(){
			@Override
			public void callback(JSONObject json) {
				// A null reply, or one without msg, records nothing, so the same recipient can be
				// tried again.
				if(json==null){
					return;  
			   }        
			if(json.has("msg")){
				try {
					if(json.getString("msg").equals("success")){
						Toast.makeText(context, "发送成功", 2).show();
						// Only a success reply adds the recipient to temlist; a failure leaves it
						// open for a retry.
						temlist.add(String.valueOf(toUserid));
					}else if(json.getString("msg").equals("failure")){
						Toast.makeText(context, "发送失败", 2).show();
					}
				} catch (JSONException e) {
					Toast.makeText(context, "流程失败", 2).show();
				}
			}
			}
	});
		task.execute("mobile/mall/addMutual.do",json.toString());
	}else{
		Toast.makeText(context, "不能给自己送祝福", 2).show();
	}

	}
	/**
	 * Row view references plus the position of the row each view shows.
	 */
	class Holder {
		TextView shenritishi;
		TextView shenritidate;
	    LinearLayout showlayout;
	    ImageView songzhufu;
	    ImageView huisesongzhufu;
	    ImageView change;
	    int nowPos;
	    ImageView send;
	    EditText zhufuyu;
	}
	
}
