/*
 * Renders Coupons records as list rows and picks each row's background, avatar image and whether
 * the "use" label or the user panel shows. getView fills the name, type and time text, and isShow
 * decides the styling. That choice depends on the isCarWash flag, the coupon's status and, on the
 * car-wash path, whether the coupon's code equals the code given to the constructor. Every branch
 * sets the visibility of all three toggled views, and every branch sets tv_time's visibility. So a
 * recycled row never keeps the previous row's state for those views.
 */
package com.fenrino.android_le.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.view.RoundImageView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.my.entity.Coupons;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
	
private Context context;
private List<Coupons> couponsList;	
private LayoutInflater mInflater;
private boolean isCarWash;//判断洗车
/**
 * Code compared with each coupon's code on the car-wash path. Only an available coupon with this
 * code is shown highlighted.
 */
private String code;




public CouponsAdapter(Context context,List<Coupons> couponsList,boolean isCarWash, String code){
	this.couponsList=couponsList;
	this.context=context;
	this.mInflater=LayoutInflater.from(context);
	this.isCarWash=isCarWash;
	this.code=code;
}

@Override
public int getCount() {
	return couponsList.size();
}

@Override
public Object getItem(int position) {
	return couponsList.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View view, ViewGroup parent) {
	ViewHolder holder;
	Coupons coupons=couponsList.get(position);
	if(view==null){
		holder=new ViewHolder();
		view=mInflater.inflate(R.layout.coupons_item, null);
		holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
		holder.tv_type=(TextView) view.findViewById(R.id.tv_type);
		holder.tv_time=(TextView) view.findViewById(R.id.tv_time);
		holder.ll_background=(LinearLayout) view.findViewById(R.id.ll_background);
		holder.ll_user=(LinearLayout) view.findViewById(R.id.ll_user);
		holder.tv_use=(TextView) view.findViewById(R.id.tv_use);
		holder.riv=(RoundImageView) view.findViewById(R.id.riv);
		view.setTag(holder);
	}else{
		holder=(ViewHolder) view.getTag();
	}
    isShow(holder,coupons); 
	holder.tv_type.setText("仅限"+coupons.getServiceTypeName());
	// A null isFirst is handled like any value other than 1: the name carries the price, and the
	// validity range is visible.
	if(coupons.getIsFirst()==null){
		holder.tv_name.setText(coupons.getContent()+"￥"+coupons.getPrice());
		holder.tv_time.setText("有效期:"+coupons.getBeginTime()+"至"+coupons.getEndTime());
		holder.tv_time.setVisibility(View.VISIBLE);
	}else{
		// Integer.valueOf parses the string, so "1" shows only the content and hides the time
		// while keeping its space (INVISIBLE, not GONE). "0" falls to the priced branch. A
		// non-numeric value throws NumberFormatException.
		if(Integer.valueOf(coupons.getIsFirst())==1){
			holder.tv_name.setText(coupons.getContent());
			holder.tv_time.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_name.setText(coupons.getContent()+"￥"+coupons.getPrice());
			holder.tv_time.setText("有效期:"+coupons.getBeginTime()+"至"+coupons.getEndTime());
			holder.tv_time.setVisibility(View.VISIBLE);
		}
	}
	return view;
}

private void isShow(ViewHolder holder,Coupons coupons) {  //状态"1"为可用
	if(isCarWash){  //都是洗车处过来的数据
		if("1".equals(coupons.getStatus())){
			// Only an available coupon whose code matches gets the highlighted background and user
			// panel. Any other available coupon looks the same as an unavailable one: background
			// hidden and the use label shown.
			if(coupons.getCode().equals(code)){
				holder.ll_background.setBackgroundResource(R.drawable.coupons);
				holder.riv.setImageResource(R.drawable.login);
				holder.ll_background.setVisibility(View.VISIBLE);
				holder.tv_use.setVisibility(View.GONE);
				holder.ll_user.setVisibility(View.VISIBLE);
			}else{
				holder.ll_background.setVisibility(View.GONE);
				holder.tv_use.setVisibility(View.VISIBLE);
				holder.ll_user.setVisibility(View.GONE);
			}
		}else{
			holder.ll_background.setVisibility(View.GONE);
			holder.tv_use.setVisibility(View.VISIBLE);
			holder.ll_user.setVisibility(View.GONE);
		}
	}else{
		// Outside the car-wash path, status alone decides. Status "1" gets the coupons drawable
		// and the user panel. Any other status gets the gray drawable, the peopleimage avatar and
		// the use label, with the background still visible.
		if("1".equals(coupons.getStatus())){
			holder.ll_background.setBackgroundResource(R.drawable.coupons);
			holder.riv.setImageResource(R.drawable.login);
			holder.ll_background.setVisibility(View.VISIBLE);
			holder.tv_use.setVisibility(View.GONE);
			holder.ll_user.setVisibility(View.VISIBLE);
		}else{
			holder.ll_background.setBackgroundResource(R.drawable.gray_coupons);
			holder.riv.setImageResource(R.drawable.peopleimage);
			holder.ll_background.setVisibility(View.VISIBLE);
			holder.tv_use.setVisibility(View.VISIBLE);
			holder.ll_user.setVisibility(View.GONE);
		}
	}
}
/**
 * Caches the seven child views of a coupons_item row and is stored as that row's tag for reuse.
 */
class ViewHolder{
	TextView tv_name;
	TextView tv_type;
	TextView tv_time;
	TextView tv_use;
	RoundImageView riv;
	LinearLayout ll_background;
    LinearLayout ll_user;
}

}
