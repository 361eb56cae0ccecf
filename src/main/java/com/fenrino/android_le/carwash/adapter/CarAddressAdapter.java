/*
 * Binds a list of Adress entries to rows of a list view, showing each entry's address name in one
 * text view. The constructor and setData keep the list reference itself, and getCount, getItem and
 * getView all read it by position, so it must not be null.
 */
package com.fenrino.android_le.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.my.entity.Adress;

import java.util.List;

/**
 * 常用地址适配器
 */
public class CarAddressAdapter extends BaseAdapter {
	   private Context context;
	   private LayoutInflater inflater;
	   private List<Adress> adressList;
	   public CarAddressAdapter(Context context, List<Adress> adressList){
		    this.context=context;
		    this.adressList=adressList;
		    this.inflater=LayoutInflater.from(context);
	   }
	   /**
	    * 替换数据并刷新
	    */
	   public void setData(List<Adress> adressList){
		    this.adressList=adressList;
		    notifyDataSetChanged();
	   }
	   @Override
	   public int getCount() {
		    return adressList.size();
	   }

	   @Override
	   public Object getItem(int position) {
		    return adressList.get(position);
	   }

	   @Override
	   public long getItemId(int position) {
		    return position;
	   }
	   @Override
	   public View getView(int position, View v, ViewGroup parent) {
		    Adress adress = adressList.get(position);
		    ViewHolder holder;
		    // The layout is inflated and the text view looked up only when no recycled row is
		    // passed in. Recycled rows carry their ViewHolder in the tag, so findViewById runs
		    // once per row view.
		    if (v == null) {
			    holder = new ViewHolder();
			    v = inflater.inflate(R.layout.car_address_adapter, null);
			    holder.tv_adress=(TextView) v.findViewById(R.id.tv_home);
			    v.setTag(holder);
		    }else{
			    holder = (ViewHolder) v.getTag();
		    }
		    holder.tv_adress.setText(adress.getAddressName());
		    return v;
	   }
	   class ViewHolder {
		    TextView tv_adress; 
	   }
}
