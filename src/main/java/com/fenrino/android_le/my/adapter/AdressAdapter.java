package com.fenrino.android_le.my.adapter;

import android.content.Context;

import com.fenrino.android_le.carwash.adapter.CarAddressAdapter;
import com.fenrino.android_le.my.entity.Adress;

import java.util.List;

/**
 * The saved-address rows of CarAddressAdapter, which can also be emptied.
 */
public class AdressAdapter extends CarAddressAdapter {
	private List<Adress> adressList;

	public AdressAdapter(Context context, List<Adress> adressList) {
		super(context, adressList);
		this.adressList = adressList;
	}

	@Override
	public void setData(List<Adress> adressList) {
		this.adressList = adressList;
		super.setData(adressList);
	}

	/**
	 * Empties the held list in place and refreshes.
	 */
	public void clearData() {
		adressList.clear();
		notifyDataSetChanged();
	}
}
