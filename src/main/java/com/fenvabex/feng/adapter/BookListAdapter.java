/*
 * Shows contacts in a list where each row gives a name and a number, and opens a QR screen when a
 * row is tapped. The adapter keeps eight parallel lists that must share indexes: entry i of every
 * list describes the same contact. The name passed as the last constructor argument picks the
 * click behavior. Rows open PhoneQrActivity with just the number, or BusinessCardQrActivity with
 * every field, and any other name leaves rows without a listener set here.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.BusinessCardQrActivity;
import com.fenvabex.feng.activity.PhoneQrActivity;
import com.fenvabex.feng.activity.R;

import java.util.ArrayList;

public class BookListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The constructor replaces these with its arguments, so the adapter holds the caller's list
	 * objects rather than copies.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsCompanyAddress = new ArrayList<String>();
	private ArrayList<String> mContactsCompanyPhone = new ArrayList<String>();
	private ArrayList<String> mContactsCompanyWebSite = new ArrayList<String>();
	private ArrayList<String> mContactsCompanyFox = new ArrayList<String>();
	private ArrayList<String> mContactsHomePhone = new ArrayList<String>();
	private ArrayList<String> mContactsPosition = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	/**
	 * Compared with equals in getView, so it must not be null.
	 */
	String activityname = "";

	public BookListAdapter(Context context, ArrayList<String> contactsName, ArrayList<String> contactsNumber,
			ArrayList<String> contactsCompanyAddress, ArrayList<String> contactsCompanyPhone,
			ArrayList<String> contactsCompanyWebSite, ArrayList<String> contactsCompanyFox,
			ArrayList<String> contactsHomePhone, ArrayList<String> contactsPosition, String name) {
		mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mContactsName = contactsName;
		mContactsNumber = contactsNumber;
		mContactsCompanyAddress = contactsCompanyAddress;
		mContactsCompanyPhone = contactsCompanyPhone;
		mContactsCompanyWebSite = contactsCompanyWebSite;
		mContactsCompanyFox = contactsCompanyFox;
		mContactsHomePhone = contactsHomePhone;
		mContactsPosition = contactsPosition;
		activityname = name;
	}

	@Override
	public int getCount() {
		// The row count comes from the name list only. Every other list needs at least as many
		// entries, or a bind or click will throw IndexOutOfBoundsException.
		return this.mContactsName.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not a contact.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused without re-inflating. Its texts are rewritten below, and
			// its listener is replaced whenever the activity name matches.
			convertView = mInflater.inflate(R.layout.colorlist, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.color_title);
		TextView value = (TextView) convertView.findViewById(R.id.color_text);

		title.setText(mContactsName.get(position));
		value.setText(mContactsNumber.get(position));
		// This is an exact, case-sensitive match on the string the caller passed, for example
		// "PhoneQrActivity". Each bind creates a new listener that captures the current position.
		if (activityname.equals("BusinessCardQrActivity"))
			convertView.setOnClickListener(new OnClickToBusinessCardListenerListener(position));
		if (activityname.equals("PhoneQrActivity"))
			convertView.setOnClickListener(new OnClickToPhoneListenerListener(position));

		return convertView;
	}

	/**
	 * Captures the row index when the row is bound and reads the number only when tapped, so it
	 * uses the list contents at click time.
	 */
	class OnClickToPhoneListenerListener implements View.OnClickListener {
		private int position = 0;

		public OnClickToPhoneListenerListener(int ps) {
			position = ps;
		}

		public void onClick(View v) {
			Intent intent = new Intent(mContext, PhoneQrActivity.class);
			intent.putExtra("phoneNumber", mContactsNumber.get(position));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Uses the same captured index to read all eight lists, so every list must still have an entry
	 * at that index when the row is tapped.
	 */
	class OnClickToBusinessCardListenerListener implements View.OnClickListener {
		private int position = 0;

		public OnClickToBusinessCardListenerListener(int ps) {
			position = ps;
		}

		public void onClick(View v) {
			// Sends each of the eight fields of the tapped contact as a string extra.
			Intent intent = new Intent(mContext, BusinessCardQrActivity.class);
			intent.putExtra("userName", mContactsName.get(position));
			intent.putExtra("address", mContactsCompanyAddress.get(position));
			intent.putExtra("position", mContactsPosition.get(position));
			intent.putExtra("companyPhone", mContactsCompanyPhone.get(position));
			intent.putExtra("webSite", mContactsCompanyWebSite.get(position));
			intent.putExtra("fox", mContactsCompanyFox.get(position));
			intent.putExtra("homePhone", mContactsHomePhone.get(position));
			intent.putExtra("phoneNumber", mContactsNumber.get(position));
			mContext.startActivity(intent);
		}
	}
}
