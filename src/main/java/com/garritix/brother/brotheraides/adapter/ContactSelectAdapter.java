/*
 * Feeds a list view of SMSResp contacts with a checkbox per row and a first-letter catalog header
 * shown only on the first row of each letter group. Check state lives in checkedStates keyed by
 * phone number, not by position, so it survives row recycling and updateData, while setData resets
 * every current number to unchecked. Tapping a row flips both the checkbox and the map entry, then
 * hands the whole map to the registered OnContactCheckListener. Section numbers are the character
 * codes of each contact's letter, which getView pairs with getPositionForSection to find where
 * each group starts.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.SMSResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter implements SectionIndexer {
	
	private Context context;
	
	private List<SMSResp> data;
	
	/**
	 * Public and shared with callers; rows with the same phone number share one entry, and keys
	 * from earlier lists stay in the map after setData.
	 */
	public Map<String, Boolean> checkedStates;
	
	OnContactCheckListener listener;

	public ContactSelectAdapter(Context context, List<SMSResp> data) {
		this.context = context;
		this.data = data;
		checkedStates = new HashMap<>();
		// The list must be non-null here because initCheckedStates reads its size.
		initCheckedStates();
	}

	public void setData(List<SMSResp> data){
		this.data = data;
		initCheckedStates();
        notifyDataSetChanged();
	}
	
	/**
	 * Swaps the list without touching checkedStates, so numbers already checked stay checked when
	 * they reappear.
	 */
	public void updateData(List<SMSResp> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	private void initCheckedStates(){
		if(data.size() == 0){
			return;
		}
		for(int i = 0; i < data.size(); i++){
			checkedStates.put(data.get(i).getUserPhoneNum(), false);
		}
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null && position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		
		final SMSResp contact = data.get(position);
			
		if(convertView == null){
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_match, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.dis_friendname);
			holder.catalogView = (TextView) convertView.findViewById(R.id.dis_catalog);
			holder.phoneView = (TextView) convertView.findViewById(R.id.disphone);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.dis_select);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.dis_frienditem);
			convertView.setTag(holder);
		}else{
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		// Example: a row whose letter is "B" gets section 66, and its header shows only if it is
		// the first row whose letter starts with 'B'; an empty letter gives -1, which no index
		// matches, so the header stays hidden.
		int section = TextUtils.isEmpty(contact.getLetter()) ? -1 : getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			holder.catalogView.setVisibility(View.VISIBLE);
			String catalogLetter = contact.getLetter();
			if(!TextUtils.isEmpty(catalogLetter)){
				char catalog = catalogLetter.toUpperCase().charAt(0);
				catalogLetter = String.valueOf(catalog);
			}
			holder.catalogView.setText(catalogLetter);
		}else{
			holder.catalogView.setVisibility(View.GONE);
			
		}
		holder.nameView.setText(contact.getUserName());
		holder.phoneView.setText(contact.getUserPhoneNum());
		if(checkedStates.size() != 0){
			if(Boolean.TRUE.equals(checkedStates.get(contact.getUserPhoneNum()))){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
		}

		final ContactViewHolder finalHolder = holder;
		// Toggles the map along with the checkbox so the state is kept when the row is recycled.
		holder.itemLayout.setOnClickListener(v -> {
			if(finalHolder.checkBox.isChecked()){
				finalHolder.checkBox.setChecked(false);
				checkedStates.put(contact.getUserPhoneNum(), false);
			}else {
				finalHolder.checkBox.setChecked(true);
				checkedStates.put(contact.getUserPhoneNum(), true);
			}
			if(listener != null){
				// The listener's boolean return value is ignored.
				listener.onContactChecked(position, checkedStates);
			}
		});
		// Applied after the click setup because a recycled row still carries the previous
		// contact's checkbox; a number missing from the map counts as unchecked.
		holder.checkBox.setChecked(Boolean.TRUE.equals(checkedStates.get(contact.getUserPhoneNum())));
		return convertView;
	}
	
	@Override
	public Object[] getSections() {
		// No section labels are offered; indexing relies only on the two char-code methods below.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		try {
			for (int i = 0; i < getCount(); i++){
				// Matching compares the raw first character, so it is case-sensitive while the
				// header text is uppercased; a null or empty letter throws, and the catch turns
				// that into -1.
				if(data.get(i).getLetter().charAt(0)==section){
					return i;
				}
			}
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		return data.get(position).getLetter().charAt(0);
	}
	
	static final class ContactViewHolder {
		LinearLayout itemLayout;
		CheckBox checkBox;
		TextView catalogView;//首字母
		TextView nameView;
		TextView phoneView;
	}
	
	public void setOnContactCheckListener(OnContactCheckListener listener){
		this.listener = listener;
	}
	
	public interface OnContactCheckListener{
		boolean onContactChecked(int position, Map<String, Boolean> checkedStates);
	}

}
