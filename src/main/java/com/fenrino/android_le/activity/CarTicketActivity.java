/*
 * Lets a signed-in user buy car-wash tickets, either as one of three fixed bundles or as a chosen
 * count at 30 each. The user pays with any mix of red-packet balance, wallet balance and one
 * external channel (Alipay or PayActivity). Balances fetched in onResume land in two text views,
 * which then act as shared state: getRealPayMoney parses them to show the amount still owed, and
 * payAll parses them again to split the order into a PayBean. sendMoney posts that split after a
 * confirmation dialog, and moneyhandler either closes the screen or hands realPayMoney and the
 * returned log id to an external payment. getShouldPayMoneyCount must run before getRealPayMoney
 * or payAll, because it is the only writer of all_money; a separate path redeems a service-card
 * password through recharge.
 */
package com.fenrino.android_le.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.fragment.RedPackageAlertDialog;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.order.OrderInfoActivity;
import com.fenrino.android_le.util.ZFBUtil;
import com.fenrino.android_le.view.MyRadioGroup;
import com.fenrino.android_le.weixin.PayActivity;
import com.fenrino.android_le.zfb.PayResult;
import com.fenrino.android_le.zfb.SignUtils;
import com.fenrino.android_le.zfb.ZFBOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CarTicketActivity extends Activity implements View.OnClickListener{
	@SuppressWarnings("unused")
	private static final String TAG = "CarTicketActivity"; 
	private String money = "50";
	private TextView tv_title,tv_ticket_num,tv_ticket_value,tv_real_pay_money ;
	private TextView tv_middle_hint,tv_high_hint,tv_my_package_count,tv_red_package_count;
	private RadioButton rb_low, rb_middle, rb_high;
	private RadioButton rb_zfb_pay, rb_wechat_pay;
	private MyRadioGroup rg;
	private RadioGroup rg_pay;
	private ToggleButton tb_mypackage_pay, tb_red_package_pay;
	private LinearLayout lay_back,money_linear2;
	/** 洗车劵btn*/
	private Button btn_change,btn_pay;
	/** 邀请码*/
	EditText et_invitation; 
	private ImageView iv_ticket_add, iv_ticket_reduce;
	/** 邀请码，加减或者快捷充值操作时，是否要初始化数量*/
	private Boolean flag_not_init_ticket_num = false;
	private User user;
	private Context context;
	private ZFBOrder order = new ZFBOrder();
	/**
	 * Holds the payCouponLogId from the last successful subPayCouponLog reply; it becomes the
	 * Alipay order name and the result extra passed to PayActivity.
	 */
	protected String result;
	private Intent intent = new Intent();
	/**
	 * Amount left for the external channel. getRealPayMoney writes it for display, payAll
	 * overwrites it in the Alipay and WeChat branches, and sendZFBPay and sendWeixin read that
	 * last value.
	 */
	private double realPayMoney = 0;
	/**
	 * Ticket count captured when the pay button is pressed and copied into PayBean.couponNum.
	 */
	private int realGetTicketCount = 0;
	/**
	 * Order total, written only by getShouldPayMoneyCount and read by getRealPayMoney and payAll;
	 * it stays 0 until that method first runs.
	 */
	private int all_money;
	private boolean recharge = true;
	/**
	 * Payment code picked by payAll (1, 2, 3, 5 or 6, as listed on PayBean.payType); moneyhandler
	 * reads it to decide whether an external payment must follow the server reply.
	 */
	private int payType = 0;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.money_car_crash);
		// Views must be bound before init attaches listeners to them.
		findById();
		init();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// The user and both balances are reloaded on every resume; with no stored user both
		// queries are skipped and the balance views keep whatever text they already hold.
		user = SharePreferenceUtils.getSharePerfence("user", User.class);
		if(user != null){
			queryWalletMoney();
			queryRedPackageMoney();
		}
	}

	private void init() {
		et_invitation.setHint("请输入服务卡密码");
		/** 使价格带上删除线*/
		tv_high_hint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_middle_hint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		user = SharePreferenceUtils.getSharePerfence("user", User.class);
		tv_title.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		btn_change.setOnClickListener(this);
		iv_ticket_add.setOnClickListener(this); 
		iv_ticket_reduce.setOnClickListener(this); 
		btn_pay.setOnClickListener(this);
		tv_title.setText("洗车券购买");
		/** 选择洗车券类型*/
		rg.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// A pending add or reduce press keeps its count once; any other tier change zeroes
				// the manual count so that only the bundle price applies.
				if(flag_not_init_ticket_num){
					flag_not_init_ticket_num = false;
				}else{
					tv_ticket_num.setText("0");
				}
				// all_money is recomputed first because getRealPayMoney reads it.
				getShouldPayMoneyCount();
				// Marks the manual-count box unselected because a bundle, or no selection, now
				// drives the price.
				money_linear2.setBackground(getResources().getDrawable(R.drawable.money_linear_border_unselected));
				getRealPayMoney();
				tv_real_pay_money.setText(realPayMoney+"");
				switch (getRechargeType()) {
					
				}
			}
		});
		/** 选择支付方式*/
		rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	// all_money is refreshed before any branch, since getRealPayMoney reads it.
	        	getShouldPayMoneyCount();
	            switch (checkedId) {
	            case R.id.rb_zfb_pay:
	            	getRealPayMoney();
	        		tv_real_pay_money.setText(realPayMoney+"");
	                break;
	            case R.id.rb_wechat_pay:
	            	getRealPayMoney();
	        		tv_real_pay_money.setText(realPayMoney+"");
	                break;
	            default:
	            	// Reached when the group reports no checked button, for example after a clear.
	            	tv_real_pay_money.setText("0");
	                break;
	            }
	        }
	    });
		/** 是否使用钱包*/
		tb_mypackage_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggling a balance source only changes the deduction; all_money is reused as
				// last computed.
				getRealPayMoney();
	    		tv_real_pay_money.setText(realPayMoney+"");
			}
		});
		/** 是否使用红包*/
		tb_red_package_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getRealPayMoney();
	    		tv_real_pay_money.setText(realPayMoney+"");
			}
		});
		btn_change.requestFocus();
		/**1,2,3 分别是低中高充值*/
		int type = getIntent().getIntExtra("rechargeType", 0);
		switch (type) {
		case 1:
			rb_low.setChecked(true);
			tv_ticket_value.setText("30");
			break;
		case 2:
			rb_middle.setChecked(true);
			tv_ticket_value.setText("30");
			break;
		case 3:
			rb_high.setChecked(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据各种因素真实需要支付的钱
	 */
	private void getRealPayMoney() {
		// Both balances are parsed from the text the balance queries wrote, so non-numeric text
		// there makes parseDouble throw. The red packet is counted before the wallet. Example:
		// all_money 99, red 10, wallet 50 with both toggled gives 99 - 50 - 10 = 39; with only the
		// red packet toggled it gives 89; any selected balance at or above the total gives 0.
		double my_package_count = Double.parseDouble(tv_my_package_count.getText().toString());
		double red_package_count = Double.parseDouble(tv_red_package_count.getText().toString());
		Boolean redPackageSelected = tb_red_package_pay.isChecked();
		Boolean myPackageSelected = tb_mypackage_pay.isChecked();
			if (redPackageSelected) {// 当红包选中时
				if (myPackageSelected) {// 当红包 钱包都选中时
					if (red_package_count >= all_money) {// 如果红包所剩金额大于等于所消费金额
						this.realPayMoney = 0;// 实际支付为0
					} else {// 反之
							// 红包和钱包总额大于等于所消费金额
						if (red_package_count + my_package_count >= all_money) {
							// 实际支付为0
							this.realPayMoney = 0;
						} else {
							// 否则
							realPayMoney = all_money - my_package_count- red_package_count;
						}
					}
				} else {// 当只有红包选中时
					if (red_package_count >= all_money) {// 红包大于等于所消费金额，实际支付为0
						this.realPayMoney = 0;
					} else {// 否则，实际支付为所消费金额减红包余额
						this.realPayMoney = all_money - red_package_count;
					}
				}
			} else {// 当红包没被选中时
				if (myPackageSelected) {// 如果钱包选中时
					if (my_package_count >= all_money) {// 如果钱包余额大于等于要支付的金额，实际支付为0
						this.realPayMoney = 0;
					} else {// 否则实际支付等于待支付金额减钱包余额
						this.realPayMoney = all_money - my_package_count;
					}
				} else {// 否则实际支付为待支付金额
					this.realPayMoney = all_money;
				}
			}
	};
	/**
	 * @category 根据ID，找到相应控件
	 */
	private void findById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		btn_change = (Button) findViewById(R.id.money_use_exchange);
		rb_low = (RadioButton) findViewById(R.id.money_ticket_low);
		rb_middle = (RadioButton) findViewById(R.id.money_ticket_middle);
		rb_high = (RadioButton) findViewById(R.id.money_ticket_high);
		tv_ticket_num = (TextView) findViewById(R.id.ticket_num);
		iv_ticket_add = (ImageView) findViewById(R.id.ticket_add);
		iv_ticket_reduce = (ImageView) findViewById(R.id.ticket_reduce);
		rg = (MyRadioGroup) findViewById(R.id.ticket_radio_group);
		tv_ticket_value = (TextView) findViewById(R.id.ticket_value);
		tv_real_pay_money = (TextView) findViewById(R.id.crash_use_dollor);
		tb_mypackage_pay = (ToggleButton) findViewById(R.id.tb_mypackage_pay);
		tb_red_package_pay = (ToggleButton) findViewById(R.id.tb_red_package_pay);
		rb_zfb_pay = (RadioButton) findViewById(R.id.rb_zfb_pay);
		rb_wechat_pay = (RadioButton) findViewById(R.id.rb_wechat_pay);
		tv_my_package_count = (TextView) findViewById(R.id.crash_use_textview1);
		tv_red_package_count = (TextView) findViewById(R.id.crash_use_textview2);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
		tv_middle_hint = (TextView) findViewById(R.id.tv_middle_hint);
		tv_high_hint = (TextView) findViewById(R.id.tv_high_hint);
		et_invitation = (EditText) findViewById(R.id.money_use_edit);
		btn_change = (Button) findViewById(R.id.money_use_exchange);
		// The same button is used for card-password recharge, which onClick routes to recharge().
		btn_change.setText("充值");
		btn_change.setOnClickListener(this);
		money_linear2 = (LinearLayout) findViewById(R.id.money_linear2);
	}
	
	/** 点击监听器*/
	@SuppressLint("NewApi")
	@Override        
	public void onClick(View item) {  
		switch (item.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.money_use_exchange:
			recharge();
			break;
		case R.id.ticket_add:// 点击数量加
			// Manual-count mode: set the flag, drop any bundle so getRechargeType returns 0, then
			// change the count and price it at 30 per ticket.
			flag_not_init_ticket_num = true;
			initQuickRechage();
			updateTicketCount(1);
			getShouldPayMoneyCount();
			getRealPayMoney();
    		tv_real_pay_money.setText(realPayMoney+"");
    		// Highlights the manual-count box to show that it now sets the price.
    		money_linear2.setBackground(getResources().getDrawable(R.drawable.money_linear_border_selected));
			break;
		case R.id.ticket_reduce:
			// Same sequence as add; updateTicketCount never takes the count below 0.
			flag_not_init_ticket_num = true;
			initQuickRechage();
			updateTicketCount(-1);
			getShouldPayMoneyCount();
			getRealPayMoney();
    		tv_real_pay_money.setText(realPayMoney+"");
    		money_linear2.setBackground(getResources().getDrawable(R.drawable.money_linear_border_selected));
			break;
		case R.id.btn_pay:// 支付金额
			// all_money is used as last computed by a selection change; it is not recomputed here.
			this.realGetTicketCount = getShouldGetTicketCount();
			payAll(all_money);
			break;
		}
	}

	/** 获取充值类型
	 * @return 
	 * 1,2,3 分别是低中高充值
	 */
	public int getRechargeType() {
		// Low is tested first, so the lowest checked tier wins; 0 means no bundle, that is, manual
		// count.
		int m = 0;
		if (rb_low.isChecked()) 
			m = 1;
		else if (rb_middle.isChecked())
			m = 2;
		else if (rb_high.isChecked()) 
			m = 3;
		return m;
	}

	/**
	 * 更新充值张数
	 * @param m 为正时说明加，为负时说明减。
	 */
	public void updateTicketCount(int m) {
		// Throws NumberFormatException if the count text is not an integer. Example: count 0 with
		// m = -1 stays 0; count 2 with m = -1 becomes 1; m = 0 changes nothing.
		int count = Integer.parseInt(tv_ticket_num.getText().toString().trim());
		if(m>0){
			tv_ticket_num.setText((count+m)+"");
		}else if(m == 0){
		}else{
			if(count>0){
				tv_ticket_num.setText((count+m)+"");
			}
		}
	}
	/** 置充值张数为1*/
	public void initTicketCount() {
		tv_ticket_num.setText("1");
	}
	
	/** 初始化掉快捷充值*/
	public void initQuickRechage() {
		// Unchecking each button and then the group leaves getRechargeType at 0, which switches
		// pricing to count times 30.
		rb_low.setChecked(false);
		rb_middle.setChecked(false);
		rb_high.setChecked(false);
		rg.clearCheck();
	}
	/**
	 * 结算流程：根据支付方式组合生成支付信息并提交
	 * @param moneyCount 应付金额
	 */
	public void payAll(int moneyCount) {
		// Each of the 11 combinations of red packet, wallet and at most one external channel
		// matches exactly one branch below, which fills the PayBean. If no external channel is
		// chosen and the balances fall short, a toast is shown and the method returns before
		// sendMoney.
		PayBean payBean = new PayBean();
		payBean.setCouponId("2");
		payBean.setCouponNum(realGetTicketCount+"");
		double my_package_count = Double.parseDouble(tv_my_package_count.getText().toString());
		double red_package_count = Double.parseDouble(tv_red_package_count.getText().toString());
		Boolean redPackageSelected = tb_red_package_pay.isChecked();
		Boolean myPackageSelected = tb_mypackage_pay.isChecked();
		Boolean isZfb = rb_zfb_pay.isChecked();
		Boolean isWxPay = rb_wechat_pay.isChecked();
		//1 钱包 2 支付宝 3 微信 5 红包 6 红包+钱包
		if(!redPackageSelected && !myPackageSelected && !isZfb && !isWxPay){
			TLUtil.showToast(context, "请选择支付方式");
		}else{
			if (redPackageSelected && !myPackageSelected && !isZfb && !isWxPay) {// 使用红包支付
				if (red_package_count >= moneyCount) {
					this.payType = 5;
					payBean.setPayType("5");// 红包
					payBean.setRedPacket(moneyCount + "");// 用了多少钱
					payBean.setWalletMoney("0");// 钱包
					payBean.setPayMoney("0");
				} else {
					TLUtil.showToast(context, "红包余额不足");
					return;
				}
			} else if (!redPackageSelected && myPackageSelected  && !isZfb && !isWxPay) {// 钱包支付
				if (my_package_count >= moneyCount) {
					payType = 1;
					payBean.setPayType("1");// 钱包
					payBean.setPayMoney("0");
					payBean.setRedPacket("0");
					payBean.setWalletMoney(moneyCount + "");// 用了多少钱
				} else {
					TLUtil.showToast(context, "钱包余额不足");
					return;
				}
			} else if (!redPackageSelected && !myPackageSelected && isZfb  && !isWxPay) {// 支付宝
				payType = 2;
				this.realPayMoney = moneyCount;
				payBean.setPayType("2");// 支付宝
				payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
				payBean.setRedPacket("0");// 用了多少红包
				payBean.setWalletMoney("0");// 用了多钱包
			} else if (!redPackageSelected && !myPackageSelected && !isZfb  && isWxPay) {// 微信支付
				payType = 3;
				this.realPayMoney = moneyCount;
				payBean.setPayType("3");// 微信
				payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
				payBean.setRedPacket("0");// 用了多少红包
				payBean.setWalletMoney("0");// 用了多钱包
			} else if (redPackageSelected && myPackageSelected && !isZfb  && !isWxPay) {// 红包和钱包支付
				
				// Red packet first: if it alone covers the total the order is pure red packet (5),
				// otherwise the wallet pays the rest (6). Example: total 99, red 10, wallet 100
				// gives type 6 with walletMoney 89.0 and redPacket 10.0; these values are doubles,
				// so the text carries .0.
				if (red_package_count >= moneyCount) {
					payType = 5;
					payBean.setPayType("5");// 红包
					payBean.setPayMoney("0");// 付 了多少钱
					payBean.setRedPacket(moneyCount + "");// 用了多少红包
					payBean.setWalletMoney("0");// 用了多钱包
				} else if (red_package_count + my_package_count >= moneyCount) {
					payType = 6;
					payBean.setPayType("6");// 红包 和钱包
					payBean.setPayMoney("0");// 付 了多少钱
					payBean.setWalletMoney((moneyCount - red_package_count) + "");// 用了多钱包
					payBean.setRedPacket(red_package_count + "");// 用了多少红包
				} else {
					TLUtil.showToast(context, "红包和钱包余额不足");
					return;
				}
			} else if (redPackageSelected && !myPackageSelected && isZfb  && !isWxPay) {// 红包和支付宝
				
				// With an external channel the red packet is spent in full and the channel pays
				// the remainder. Example: total 99, red 10 gives Alipay with payMoney 89.0.
				if (red_package_count >= moneyCount) {
					payType = 5;
					payBean.setPayType("5");// 红包
					payBean.setRedPacket(moneyCount + "");// 用了多少红包
					payBean.setWalletMoney("0");// 用了多钱包
					payBean.setPayMoney("0");
				} else {
					payType = 2;
					this.realPayMoney = moneyCount - red_package_count;
					payBean.setPayType("2");// 支付宝
					payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
					payBean.setRedPacket(red_package_count + "");// 用了多少红包
					payBean.setWalletMoney("0");// 用了多钱包
				}
			} else if (redPackageSelected && !myPackageSelected && !isZfb  && isWxPay) {// 红包和微信
				if (red_package_count >= moneyCount) {
					payType = 5;
					payBean.setPayType("5");// 红包
					payBean.setRedPacket(moneyCount + "");// 用了多少红包
					payBean.setWalletMoney("0");// 用了多钱包
					payBean.setPayMoney("0");
				} else {
					payType = 3;
					this.realPayMoney = moneyCount - red_package_count;
					payBean.setPayType("3");// 微信
					payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
					payBean.setRedPacket(red_package_count + "");// 用了多少红包
					payBean.setWalletMoney("0");// 用了多钱包
				}
			} else if (!redPackageSelected && myPackageSelected && isZfb  && !isWxPay) {// 钱包和支付宝支付
				// A wallet that covers the whole total turns the order into pure wallet (1), and
				// no Alipay step follows.
				if (my_package_count >= moneyCount) {
					payType = 1;
					payBean.setPayType("1");// 钱包
					payBean.setPayMoney("0");
					payBean.setRedPacket("0");
					payBean.setWalletMoney(moneyCount + "");// 用了多钱包
				} else {
					payType = 2;
					this.realPayMoney = moneyCount - my_package_count;
					payBean.setPayType("2");// 支付宝
					payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
					payBean.setRedPacket("0");// 用了多少红包
					payBean.setWalletMoney(my_package_count + "");// 用了多钱包
				}
			} else if (!redPackageSelected && myPackageSelected && !isZfb  && isWxPay) {// 钱包和微信支付
				if (my_package_count >= moneyCount) {
					payType = 1;
					payBean.setPayType("1");// 钱包
					payBean.setPayMoney("0");
					payBean.setRedPacket("0");
					payBean.setWalletMoney(moneyCount + "");// 用了多钱包
				} else {
					payType = 3;
					this.realPayMoney = moneyCount - my_package_count;
					payBean.setPayType("3");// 微信
					payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
					payBean.setRedPacket("0");// 用了多少红包
					payBean.setWalletMoney(my_package_count + "");// 用了多钱包
				}
			} else if (redPackageSelected && myPackageSelected && isZfb  && !isWxPay) {// 红包， 钱包和支付宝并选中并且都有余额

				// Three-way cascade: red packet, then wallet, then Alipay for what is left.
				// Example: total 99, red 10, wallet 50 passes neither check, so payMoney is 39.0
				// with redPacket 10.0 and walletMoney 50.0.
				if (red_package_count >= moneyCount) {
					payType = 5;
					payBean.setPayType("5");// 红包
					payBean.setRedPacket(moneyCount + "");// 用了多少红包
					payBean.setWalletMoney("0");// 用了多钱包
					payBean.setPayMoney("0");
				} else if (red_package_count + my_package_count >= moneyCount) {

					payType = 6;
					payBean.setPayType("6");// 红包 钱包
					payBean.setPayMoney("0");
					payBean.setWalletMoney((moneyCount - red_package_count) + "");// 用了多钱包
					payBean.setRedPacket(red_package_count + "");
				} else {

					payType = 2;
					this.realPayMoney = moneyCount - red_package_count - my_package_count;
					payBean.setPayType("2");// 支付宝
					payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
					payBean.setRedPacket(red_package_count + "");// 用了多少红包
					payBean.setWalletMoney(my_package_count + "");// 用了多钱包
				}
			} else if (redPackageSelected && myPackageSelected && !isZfb  && isWxPay) {// 红包， 钱包和微信并选中并且都有余额

				// Same cascade as the Alipay case, ending in WeChat (3).
				if (red_package_count >= moneyCount) {
					payType = 5;
					payBean.setPayType("5");// 红包
					payBean.setRedPacket(moneyCount + "");// 用了多少红包
					payBean.setWalletMoney("0");// 用了多钱包
					payBean.setPayMoney("0");
				} else if (red_package_count + my_package_count >= moneyCount) {

					payType = 6;
					payBean.setPayType("6");// 红包 钱包
					payBean.setPayMoney("0");
					payBean.setWalletMoney((moneyCount - red_package_count) + "");// 用了多钱包
					payBean.setRedPacket(red_package_count + "");
				} else {
					// 微信支付
					payType = 3;
					this.realPayMoney = moneyCount - red_package_count - my_package_count;
					payBean.setPayType("3");// 微信
					payBean.setPayMoney(this.realPayMoney + "");// 付 了多少钱
					payBean.setRedPacket(red_package_count + "");// 用了多少红包
					payBean.setWalletMoney(my_package_count + "");// 用了多钱包
				}
			} 

			// Reached only after a branch filled the bean; the request itself waits for the
			// confirmation dialog.
			sendMoney(payBean);
		}
	}

	/**
	 * 获取应付费用
	 * @return
	 */
	public int getShouldPayMoneyCount() {
		// Bundles have fixed totals of 30, 99 and 399; with no bundle the total is count times 30,
		// so 3 tickets cost 90. The result is also stored in all_money.
		int m = 0;
		int type = getRechargeType();
		if (type == 1) {
			m = 30;
		} else if (type == 2) {
			m = 99;
		} else if (type == 3) {
			m = 399;
		}else{
			int count = Integer.parseInt(tv_ticket_num.getText().toString().trim());
			m = count * 30;
		}
		all_money = m;
		return m;
	}
	
	/**
	 * 获取应得的洗车券张数
	 * @return
	 */
	public int getShouldGetTicketCount() {
		// Pairs with getShouldPayMoneyCount: bundles 1, 2 and 3 grant 1, 4 and 20 tickets; with no
		// bundle the manual count is granted as shown.
		int m = 0;
		int type = getRechargeType();
		if (type == 1) {
			m = 1;
		} else if (type == 2) {
			m = 4;
		} else if (type == 3) {
			m = 20;
		}else{
			m = Integer.parseInt(tv_ticket_num.getText().toString().trim());
		}
		return m;
	}
	private Handler queryWalletMoneyHandler = new Handler(){
		// Runs on the main thread, so it may update views. Only what 1000000 is read as a reply;
		// any other value is shown as a network problem. Any exception while reading the reply is
		// printed and the view is left unchanged.
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.what == 1000000){
					JSONObject json = (JSONObject) msg.obj;
					if(json.getIntValue("status")==1){
						JSONObject WMJson = json.getJSONObject("result");
						// String.valueOf gives Java's double text, such as 12.5 or 10.0, which
						// getRealPayMoney and payAll parse back.
						tv_my_package_count.setText(String.valueOf(WMJson.getDouble("walletMoney")));
					}else{
						TLUtil.showToast(context, json.getString("message"));
					}
				}else{
					TLUtil.showToast(context, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	//查询红包余额
	private Handler queryRedPackageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						// The pattern 0.## drops trailing zeros and keeps at most two decimals:
						// 10.0 shows as 10 and 3.456 as 3.46.
						DecimalFormat df = new DecimalFormat("0.##");
						tv_red_package_count.setText(df.format(json.getDoubleValue("result"))+ "");
					} else {
						TLUtil.showToast(context, json.getString("message"));
					}
				} else {
					TLUtil.showToast(context, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private void queryWalletMoney() {
		try {
			JSONObject object = new JSONObject();
			// Needs a non-null user, which onResume checks before calling. The fastjson body is
			// URL-encoded as UTF-8 under the json key, the request form used throughout this
			// class.
			object.put("customerId", user.getCustomerId());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(context, queryWalletMoneyHandler, null, map,Constans.QUERYWALLETMONRY);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private void queryRedPackageMoney() {
		try {
			JSONObject object = new JSONObject();
			object.put("customerId", user.getCustomerId());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(context, queryRedPackageHandler, null, map,"queryRedPacket");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private Handler moneyhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1000000){
				 // Balances are re-queried on every reply with what 1000000, before the status is
				 // checked.
				 queryRedPackageMoney();
				queryWalletMoney();
				JSONObject json  = (JSONObject) msg.obj;
				if(json.getIntValue("status") == 1){
					String r = json.getString("result");
					try {
						org.json.JSONObject object = new org.json.JSONObject(r);
						// The log id is kept in result for the external payment steps.
						result = object.getString("payCouponLogId");
						// Types 2 and 3 still owe realPayMoney through an external channel; types
						// 1, 5 and 6 are settled by this reply, so the screen shows the message
						// and closes.
						if(payType==2){
							sendZFBPay();
						}else if(payType==3){
							sendWeixin();
						}else{
							TLUtil.showToast(CarTicketActivity.this,json.getString("message"));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					TLUtil.showToast(CarTicketActivity.this,json.getString("message"));
				}
			}else{
				TLUtil.showToast(CarTicketActivity.this, "请检查网络");
			}
			
		};
	};
	/**
	 * Per-order split built by payAll and read by sendMoney; every amount is kept as a string,
	 * ready for the JSON body.
	 */
	class PayBean {
		String payType;// 1 钱包 2 支付宝 3 微信 5 红包 6 红包+钱包
		String walletMoney;
		String payMoney;
		String redPacket;
		String couponNum;
		String couponId;

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getWalletMoney() {
			return walletMoney;
		}

		public void setWalletMoney(String walletMoney) {
			this.walletMoney = walletMoney;
		}

		public String getPayMoney() {
			return payMoney;
		}

		public void setPayMoney(String payMoney) {
			this.payMoney = payMoney;
		}

		public String getRedPacket() {
			return redPacket;
		}

		public void setRedPacket(String redPacket) {
			this.redPacket = redPacket;
		}

		public String getCouponNum() {
			return couponNum;
		}

		public void setCouponNum(String couponNum) {
			this.couponNum = couponNum;
		}

		public String getCouponId() {
			return couponId;
		}

		public void setCouponId(String couponId) {
			this.couponId = couponId;
		}

	}

	/** 微信支付*/
	protected void sendWeixin() {
		// Reuses the activity's intent field, to which sendZFBPay also adds an order extra; price
		// is the realPayMoney that payAll set.
		intent.setClass(context, PayActivity.class);
		intent.putExtra("result", this.result);
		intent.putExtra("recharge", this.recharge);
		intent.putExtra("price",realPayMoney+"");
		startActivity(intent);
	}
	
	/**
	 * 执行网络请求
	 * @param bean
	 */
	private void sendMoney(final PayBean bean) {
		try {
			new AlertDialog.Builder(this).setTitle("支付确认").setMessage("是否确定支付？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Values are read when the user confirms. couponNum and couponRP come from the
					// current tier selection rather than from the bean, and couponRP is 1 only for
					// the middle bundle, otherwise empty. The reply goes to moneyhandler.
					JSONObject object = new JSONObject();
					object.put("customerId", user.getCustomerId());
					object.put("payType", bean.getPayType());
					object.put("walletMoney", bean.getWalletMoney());
					object.put("payMoney", bean.getPayMoney());
					object.put("redPacket", bean.getRedPacket());
					object.put("couponNum", getShouldGetTicketCount()+"");
					object.put("couponRP", getRechargeType()==2?"1":"");
					object.put("couponId", "2");
					Map<String, Object> map = new HashMap<String, Object>();
					try {
						map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtil.sendHttp(CarTicketActivity.this, moneyhandler, null, map, "subPayCouponLog");
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送支付宝支付
	public void sendZFBPay() {
		// Builds the Alipay order from Constans settings, with the log id as its name and
		// realPayMoney as its price; the notify URL is BASE_URL followed by payCouponAlipaynotify.
		ZFBOrder order = new ZFBOrder();
		order.setPARTNER(Constans.PARTNER);
		order.setSELLER(Constans.SELLER);
		order.setRSA_PRIVATE(Constans.RSA_PRIVATE);
		order.setRSA_PUBLIC(Constans.RSA_PUBLIC);
		order.setHttp(Constans.BASE_URL + "payCouponAlipaynotify");
		order.setName(result);
		order.setMemo("充值");
		order.setPrice(String.valueOf(realPayMoney));
		intent.putExtra("order", order);
		String orderInfo = ZFBUtil.getOrderInfo(order, order.getName(), order.getMemo(), order.getPrice());
		String sign = SignUtils.sign(orderInfo, order.getRSA_PRIVATE());
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The signature is URL-encoded before it is quoted into the pay string, and sign_type RSA
		// is appended after it.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";
		// PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and posts
		// its result string to zfbPayHandler with what 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(CarTicketActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				zfbPayHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	// 处理支付宝结果
	private Handler zfbPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				// The return value of getResult is not used; only the status code decides the
				// outcome.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(CarTicketActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// On success, OrderInfoActivity is opened and this screen closes.
					Intent intent = new Intent();
					intent.setClass(CarTicketActivity.this, OrderInfoActivity.class);
					intent.putExtra("order",order.getName());
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// The pending status keeps this screen open, while any other failure
						// closes it.
						Toast.makeText(CarTicketActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(CarTicketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				break;
			}
			case 2: {
				Toast.makeText(CarTicketActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	// 检查邀请码的合法性
	private void changeInvitation() {
		try {
			// Sends the trimmed invitation text with the customer id to getShareRP; the reply is
			// handled by changeInvitationHandler.
			JSONObject object = new JSONObject();
			object.put("customerId", user.getCustomerId());
			object.put("invitation", et_invitation.getText().toString().trim());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, changeInvitationHandler, null, map, "getShareRP");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private Handler changeInvitationHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				if(msg.what == 1000000){
					JSONObject json = (JSONObject) msg.obj;
					// Status is compared as the string 1 here, unlike the integer checks in the
					// other handlers.
					if(json.getString("status").equals("1")){
						json.getString("result");
						RedPackageAlertDialog.Builder builder = new RedPackageAlertDialog.Builder(CarTicketActivity.this);
						builder.setMessage("您账户获得10元红包");
						builder.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}else{
						TLUtil.showToast(CarTicketActivity.this, "兑换失败");
					}
				}else{
					TLUtil.showToast(CarTicketActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
				TLUtil.showToast(CarTicketActivity.this, "服务器错误");
			}
		};
	};
	private Handler handlerCardRechange = new Handler(){
		public void handleMessage(Message msg) {
			try {
				if(msg.what == 1000000){
					JSONObject json = (JSONObject) msg.obj;
					if(json.getIntValue("status")==1){
						// A successful card recharge closes the screen.
						TLUtil.showToast(context, "充值成功");
						finish();
					}else{
						TLUtil.showToast(context, json.getString("message"));
					}
				}else
				{
					 TLUtil.showToast(CarTicketActivity.this, "请检查网络");
					 // After a failed request the typed password is cleared.
					 et_invitation.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * 执行充值
	 */
	public void recharge() {
		try {
			// The user is read fresh from preferences rather than from the field; a password that
			// is blank after trimming stops before any request.
			User user = SharePreferenceUtils.getSharePerfence("user", User.class);
			String cardpwd = et_invitation.getText().toString().trim();
			if (cardpwd.equals("")) {
				TLUtil.showToast(this, "请输入服务卡密码");
			} else {
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("cardPassword", cardpwd);
				json.put("customerId", user.getCustomerId());
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				// Passes a progress message to HttpUtil, while the other requests in this class
				// pass null there.
				HttpUtil.sendHttp(this,handlerCardRechange, "获取验证码中",map, Constans.RECHARGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
