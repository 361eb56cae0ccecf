/*
 * Shows booking time slots for one service date, one row per list entry, where the entry string
 * marks whether the slot still has room. getView labels positions 0 to 4 with fixed slot times and
 * colours the row from the entry value. It then calls checkTime with the stored date to grey out
 * slots whose cutoff has passed. The list and date are held as fields and changed through setData
 * and clearData, each of which triggers a redraw.
 */
package com.fenrino.android_le.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrino.android_le.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 预约时间适配器
 */
public class ServiceTimeAdapter extends BaseAdapter {
	   private Context mContext;
	   private LayoutInflater inflater;
	   private List<String> list;
	   /**
	    * Service date in yyyy-MM-dd form; checkTime appends a clock time to it.
	    */
	   private String time;
	   public ServiceTimeAdapter(Context mContext,List<String> list,String time){
		    this.mContext=mContext;
		    this.list=list;
		    this.inflater=LayoutInflater.from(mContext);
		    this.time=time;
	   }
	   /**
	    * Appends to the current list rather than replacing it, so replacing the slots needs
	    * clearData first; the date is overwritten.
	    */
	   public void setData(List<String> list,String time){
		    this.list.addAll(list);
		    this.time=time;
		    notifyDataSetChanged();
	   }
	   public void clearData(){
		    list.clear();
		    notifyDataSetChanged();
	   }
	   @Override
	   public int getCount() {
		    return list.size() ;
	   }

	   @Override
	   public Object getItem(int position) {
		    
		    return null;
	   }

	   @Override
	   public long getItemId(int position) {
		    return position;
	   }
	   /**
	     * 比较当前时间与需要显示的时间
	     */
	   public boolean checkTime(int i,String servicedate){
		   boolean isover=false;
		   try {
			   SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd");
			   // Validates the date on its own first. A malformed date throws ParseException,
			   // which is caught below, so the method returns false.
			   s.parse(servicedate);
			   // Each slot index has its own cutoff on the service date: 0 is 09:00, 1 is 11:00, 2
			   // is 14:00, 3 is 16:00 and 4 is 18:00. For example, i = 2 builds the date plus
			   // 14:00:00 and returns true once the current time is after it. Any other index
			   // leaves the result false.
			   switch (i) {
			   case 0:
				   	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   	String userDefineTime = servicedate+" 09:00:00";
				   	Date userTime = df.parse(userDefineTime);
				   	Date now = new Date();
				   	if(now.after(userTime)){
				   		isover=true;
				   	}else{
				   		isover=false;
				   	}
					break;
			   case 1:
				   	SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   	String userDefineTime1 = servicedate+" 11:00:00";
				   	Date userTime1 = df1.parse(userDefineTime1);
				   	Date now1 = new Date();
				   	if(now1.after(userTime1)){
				   		isover=true;
				   	}else{
				   		isover=false;
				   	}
					break;
			   case 2:
				   	SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   	String userDefineTime2 = servicedate+" 14:00:00";
				   	Date userTime2 = df2.parse(userDefineTime2);
				   	Date now2 = new Date();
				   	if(now2.after(userTime2)){
				   		isover=true;
				   	}else{
				   		isover=false;
				   	}
					break;
			   case 3:
				   	SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   	String userDefineTime3 = servicedate+" 16:00:00";
				   	Date userTime3 = df3.parse(userDefineTime3);
				   	Date now3 = new Date();
				   	if(now3.after(userTime3)){
				   		isover=true;
				   	}else{
				   		isover=false;
				   	}
					break;
			   case 4:
				   	SimpleDateFormat df4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   	String userDefineTime4 = servicedate+" 18:00:00";
				   	Date userTime4 = df4.parse(userDefineTime4);
				   	Date now4 = new Date();
				   	if(now4.after(userTime4)){
				   		isover=true;
				   	}else{
				   		isover=false;
				   	}
					break;
				}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		   return isover;
	   }
	   @Override
	   public View getView(int i, View view, ViewGroup viewGroup) {
		    String servicetime = list.get(i);
		    // A fresh row is inflated on every call; the passed-in view is not reused.
		    view = inflater.inflate(R.layout.service_time_detail, null);
		    TextView time = (TextView) view.findViewById(R.id.tv_time);
		    TextView isok = (TextView) view.findViewById(R.id.tv_isok); 
		    TextView state = (TextView) view.findViewById(R.id.tv_state); 
		    RelativeLayout lay_background = (RelativeLayout)view.findViewById(R.id.lay_background);
		    // Positions beyond 4 get no label here and keep whatever text the layout holds.
		    switch (i) {
			    case 0:
			    	  time.setText("10:00前");
			    	  break;
			    case 1:
				      time.setText("12:00前");
				      break;
			    case 2:
				      time.setText("15:00前");
				      break;
			    case 3:
				      time.setText("17:00前");
				      break;
			    case 4:
				      time.setText("19:00前");
				      break;
		    }
		    	// Only the exact string "1" counts as open; any other value, including null, falls
		    	// to the full branch. The state text mirrors this as 1 or 0.
		    	if("1".equals(servicetime)){
			    	isok.setText("未满");
			    	lay_background.setBackgroundResource(R.color.white);
			    	state.setText("1");
		    	}else{
			    	isok.setText("已满");
			    	lay_background.setBackgroundResource(R.color.time_gray);
			    	state.setText("0");
		    	}
			    //判断当前时间与所显示的时间做对比
			    if(checkTime(i,this.time)){
			    	lay_background.setBackgroundResource(R.color.time_gray);
		    		state.setText("0");
			    }
		   return view;
	   }
}
