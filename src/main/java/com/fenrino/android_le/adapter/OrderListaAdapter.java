/*
 * Shows a list of orders, one row each with date, id, shortened service address, title, plate and
 * a status label picked from the order's master status code. Each row has two buttons. One opens
 * an order detail screen with the order id as the "order" extra. The other opens a feedback screen
 * with the whole order stored as a Serializable under "order" inside a bundle extra named
 * "bundle". The list given to the constructor is kept by reference, so Clear empties that same
 * list object.
 */
package com.fenrino.android_le.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.bean.Order;
import com.fenrino.android_le.my.AdviceActivity;
import com.fenrino.android_le.order.OrderInfoActivity;

import java.util.List;

public class OrderListaAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private List<Order> orderList;

	public OrderListaAdapter(Context context, List<Order> orderList) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	/**
	 * Empties the held list, which is the caller's own list object, then redraws so the view shows
	 * no rows.
	 */
	public void Clear() {
		orderList.clear();
		notifyDataSetChanged();// 刷新数据
	}

	@Override
	public Object getItem(int arg0) {

		return orderList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Rows are recycled through the ViewHolder tag. Every field and listener is set again on each
	 * call, so a reused row shows this order's data rather than the one it was first built for.
	 */
	@Override
	public View getView(final int postion, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		final Order order = orderList.get(postion);
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.orderlist_item, null);
			// 初始化，调用id
			holder.tv_id = (TextView) view.findViewById(R.id.order_detail_id);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holder.tv_work = (TextView) view.findViewById(R.id.tv_work);
			holder.tv_carnum = (TextView) view.findViewById(R.id.tv_carnum);
			holder.tv_nopay = (TextView) view.findViewById(R.id.tv_nopay);
			holder.btn_detail = (Button) view.findViewById(R.id.order_detail_btn1);
			holder.btn_add_comment = (Button) view.findViewById(R.id.order_detail_btn2);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The listener is replaced on each bind so the click captures this row's order, not the
		// order the recycled view showed before.
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String orderId = order.getOrderId();
				Intent i = new Intent();
				i.setClass(context, OrderInfoActivity.class);
				i.putExtra("order", orderId);
				context.startActivity(i);

			}
		});
		holder.btn_add_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order travels inside a nested Bundle, so the receiver must read the "bundle"
				// extra first and then the "order" key from it.
				Intent intent = new Intent(context, AdviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
				
			}
		});
		holder.tv_date.setText(order.getServiceTime());
		holder.tv_id.setText(order.getOrderId());
		// An empty or null address clears the row's address. Text before the first comma is kept,
		// so "A,B,C" shows "A".
		if (!"".equals(order.getServiceAddress())
				&& order.getServiceAddress() != null) {
			if (order.getServiceAddress().contains(",")) {
				holder.tv_address.setText(order.getServiceAddress().substring(0,
						order.getServiceAddress().indexOf(",")));
			} else {
				holder.tv_address.setText(order.getServiceAddress());
			}

		} else {
			holder.tv_address.setText("");
		}
		holder.tv_work.setText(order.getTitle());
		holder.tv_carnum.setText(order.getPlate());
		// Codes "0" to "5" each map to a fixed label. Any other value, including null, leaves the
		// label as it was.
		if ("0".equals(order.getMasterStatus())) {
			holder.tv_nopay.setText("等待处理");

		} else if ("1".equals(order.getMasterStatus())) {
			holder.tv_nopay.setText("等待服务");

		} else if ("2".equals(order.getMasterStatus())) {
			holder.tv_nopay.setText("交易取消");

		} else if ("3".equals(order.getMasterStatus())) {
			holder.tv_nopay.setText("等待评价");

		} else if ("4".equals(order.getMasterStatus())) {
			holder.tv_nopay.setText("现已退单");
		} else if ("5".equals(order.getMasterStatus())) {
			holder.tv_nopay.setText("交易成功");
		}
		return view;
	}

	class ViewHolder {
		TextView tv_id, tv_date, tv_work, tv_address, tv_carnum, tv_nopay;
		Button btn_detail, btn_add_comment;
	}

}
